/*
 * An edit text that can type its hint out one character at a time, taking each hint from the
 * placeholder list or the search-term list. Each typing step runs on a handler bound to the looper
 * of the thread that built the view, and reposts itself until the whole term is shown. Detaching
 * the view cancels the timer and drops pending typing steps.
 */
package com.welrovan.android

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import java.util.Timer

class AnimatedExtendedEditText : ExtendedEditText {

    private lateinit var timer: Timer
    private var textIndex = 0
    private var placeholderIndex = 0
    private lateinit var mSearchTerms: List<String>
    private lateinit var mPlaceHolders: List<String>

    private var charDelay: Long = 50
    private var pauseDelay: Long = 3000
    private var cycleDelay: Long = 5000
    private var cycleCount = 3
    private var lastIndex = -1


    private val mHandler = Handler()
    private var characterStep = 1

    // Types the current hint one character at a time
    private val characterAdder: Runnable by lazy {
        object : Runnable {
            override fun run() {
                // A lastIndex of -1 selects the placeholder list and any other value selects the
                // search terms; both are indexed by placeholderIndex.
                val terms = if (lastIndex == -1) mPlaceHolders else mSearchTerms
                val term = terms[placeholderIndex]
                // The <= lets the last step show the full term: for "cat", textIndex runs 0 to 3,
                // giving hints "", "c", "ca" and "cat", and then the runnable stops reposting.
                if (textIndex <= term.length) {
                    hint = term.substring(0, textIndex)
                    textIndex++
                    mHandler.postDelayed(this, charDelay)
                }
            }
        }
    }

    constructor(context : Context?) : super(context)

    constructor(context : Context?, attrs : AttributeSet? ) : super(context, attrs)


    constructor(context : Context?, attrs : AttributeSet?, defStyleAttr : Int) : super(context, attrs, defStyleAttr)

    /**
     * The hint change is posted to the handler, so it applies on the handler's thread after any
     * typing steps already queued.
     */
    private fun setTextViewHint(s: String) {
        mHandler.post(object : Runnable {
            override fun run() {
                hint = s

            }
        })
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The isInitialized check keeps a timer that was never set from throwing
        // UninitializedPropertyAccessException; typing callbacks are removed only inside this
        // branch.
        if (this::timer.isInitialized) {
            timer.cancel()
            if (this::timer.isInitialized) {
                timer.cancel()
            }
            mHandler.removeCallbacks(characterAdder)
        }
    }

}
