package com.google.ads.mediation

/**
 * Stand-in for the old Google Mobile Ads `MediationServerParameters` (before v20, not served): the
 * base of a mediation adapter's server parameters, whose fields carry a [Parameter] naming the
 * server key and whether it is required.
 */
abstract class MediationServerParameters {
    @Retention(AnnotationRetention.RUNTIME)
    @Target(AnnotationTarget.FIELD)
    annotation class Parameter(val name: String, val required: Boolean = true)
}
