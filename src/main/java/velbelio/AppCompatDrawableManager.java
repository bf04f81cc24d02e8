/*
 * Builds the AppCompat tint rules for known drawable ids, installs them as hooks on the shared
 * ResourceManagerInternal, and answers drawable, tint-list and colour-filter requests through that
 * manager and those hooks. Instances come from getInstance, which runs initialize on first use;
 * delegate and hooks are set only there. The hook object maps each resource id to one rule: build
 * a layered drawable, tint the layers of a LayerDrawable, return a ColorStateList, or set a
 * PorterDuff colour filter. applyTint and getPorterDuffFilter are static helpers that need no
 * instance.
 */
package velbelio;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.appcompat.R;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.DrawableUtils;
import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.appcompat.widget.ThemeUtils;
import androidx.appcompat.widget.TintInfo;
import androidx.core.graphics.ColorUtils;

/**
 * Process-wide singleton that installs AppCompat tint rules on the shared ResourceManagerInternal.
 * Instance methods synchronize on the instance, static ones on the class.
 */
public final class AppCompatDrawableManager {
    /**
     * Mode used whenever a rule or TintInfo gives none; SRC_IN keeps the drawable's alpha shape
     * and replaces its colour.
     */
    private static final PorterDuff.Mode DEFAULT_TINT_MODE = PorterDuff.Mode.SRC_IN;
    // ThemeUtils keeps its state sets package-private; the same sets.
    private static final int[] DISABLED_STATE_SET = {-android.R.attr.state_enabled};
    private static final int[] FOCUSED_STATE_SET = {android.R.attr.state_focused};
    private static final int[] PRESSED_STATE_SET = {android.R.attr.state_pressed};
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    /**
     * Matches every state, so each ColorStateList built here puts it last as the fallback entry.
     */
    private static final int[] EMPTY_STATE_SET = new int[0];

    /**
     * Set once under the class lock by initialize; null until then.
     */
    private static AppCompatDrawableManager instance;
    /**
     * The shared ResourceManagerInternal from get(); both getDrawable methods load through it.
     */
    private ResourceManagerInternal delegate;
    /**
     * The same hook object handed to the delegate, kept so getTintList and getDrawableIfKnown can
     * call the rules directly.
     */
    private ResourceManagerInternal.ResourceManagerHooks hooks;

    /**
     * A second call finds instance set and does nothing, so the hooks are installed on the
     * delegate only once.
     */
    public static synchronized void initialize() {
        if (instance == null) {
            instance = new AppCompatDrawableManager();
            instance.delegate = ResourceManagerInternal.get();
            // The field assignment and setHooks happen in one expression, so the field and the
            // delegate refer to the same hook object.
            instance.delegate.setHooks(instance.hooks = new ResourceManagerInternal.ResourceManagerHooks() {
                // These arrays choose the branch in tintDrawableUsingColorFilter and
                // getTintListForDrawableRes. An id listed in several arrays gets only the first
                // branch that matches.
                private final int[] alphaTintIds = {
                        R.drawable.abc_textfield_search_default_mtrl_alpha,
                        R.drawable.abc_textfield_default_mtrl_alpha,
                        R.drawable.abc_ab_share_pack_mtrl_alpha
                };
                // Small icons tinted with the theme's colorControlNormal list in
                // getTintListForDrawableRes.
                private final int[] iconTintIds = {
                        R.drawable.abc_ic_commit_search_api_mtrl_alpha,
                        R.drawable.abc_seekbar_tick_mark_material,
                        R.drawable.abc_ic_menu_share_mtrl_alpha,
                        R.drawable.abc_ic_menu_copy_mtrl_am_alpha,
                        R.drawable.abc_ic_menu_cut_mtrl_alpha,
                        R.drawable.abc_ic_menu_selectall_mtrl_alpha,
                        R.drawable.abc_ic_menu_paste_mtrl_am_alpha
                };
                // Drawables filtered with colorControlActivated in SRC_IN mode by
                // tintDrawableUsingColorFilter.
                private final int[] activatedTintIds = {
                        R.drawable.abc_textfield_activated_mtrl_alpha,
                        R.drawable.abc_textfield_search_activated_mtrl_alpha,
                        R.drawable.abc_cab_background_top_mtrl_alpha,
                        R.drawable.abc_text_cursor_material,
                        // AppCompat now ships one set of handles, not a dark and a light one.
                        R.drawable.abc_text_select_handle_left_mtrl,
                        R.drawable.abc_text_select_handle_middle_mtrl,
                        R.drawable.abc_text_select_handle_right_mtrl
                };
                // Filtered in MULTIPLY mode with colorBackground, the default colorAttr, since no
                // branch changes the attribute for these ids.
                private final int[] multiplyTintIds = {
                        R.drawable.abc_popup_background_mtrl_mult,
                        R.drawable.abc_cab_background_internal_bg,
                        R.drawable.abc_menu_hardkey_panel_mtrl_mult
                };
                // Tinted from R.color.abc_tint_default.
                private final int[] tabTintIds = {
                        R.drawable.abc_tab_indicator_material,
                        R.drawable.abc_textfield_search_material
                };
                // Check and radio buttons, plain and animated, all tinted from
                // abc_tint_btn_checkable.
                private final int[] checkableTintIds = {
                        R.drawable.abc_btn_check_material,
                        R.drawable.abc_btn_radio_material,
                        R.drawable.abc_btn_check_material_anim,
                        R.drawable.abc_btn_radio_material_anim
                };

                @Override
                public final Drawable createDrawableFor(ResourceManagerInternal resourceManager, Context context, int resId) {
                    // Only this id is built here: abc_cab_background_internal_bg stacked under
                    // abc_cab_background_top_mtrl_alpha, each loaded through the manager so the
                    // first gets the MULTIPLY filter and the second the colorControlActivated
                    // filter from their own rules. Every other id returns null.
                    if (resId == R.drawable.abc_cab_background_top_material) {
                        return new LayerDrawable(new Drawable[]{
                                resourceManager.getDrawable(context, R.drawable.abc_cab_background_internal_bg),
                                resourceManager.getDrawable(context, R.drawable.abc_cab_background_top_mtrl_alpha)
                        });
                    }
                    return null;
                }

                // Mutates first when DrawableUtils allows, so the filter lands on this drawable's
                // own state rather than state shared with other drawables from the same resource;
                // a null mode falls back to SRC_IN.
                private static void applyPorterDuffTint(Drawable drawable, int color, PorterDuff.Mode mode) {
                    if (DrawableUtils.canSafelyMutateDrawable(drawable)) {
                        drawable = drawable.mutate();
                    }
                    drawable.setColorFilter(AppCompatDrawableManager.getPorterDuffFilter(
                            color, mode == null ? DEFAULT_TINT_MODE : mode));
                }

                @Override
                public final boolean tintDrawable(Context context, int resId, Drawable drawable) {
                    // Seek bar track: background and secondary-progress layers get
                    // colorControlNormal, the progress layer colorControlActivated. The drawable
                    // must be a LayerDrawable, or the cast throws.
                    if (resId == R.drawable.abc_seekbar_track_material) {
                        LayerDrawable ld = (LayerDrawable) drawable;
                        applyPorterDuffTint(ld.findDrawableByLayerId(android.R.id.background),
                                ThemeUtils.getThemeAttrColor(context, R.attr.colorControlNormal),
                                DEFAULT_TINT_MODE);
                        applyPorterDuffTint(ld.findDrawableByLayerId(android.R.id.secondaryProgress),
                                ThemeUtils.getThemeAttrColor(context, R.attr.colorControlNormal),
                                DEFAULT_TINT_MODE);
                        applyPorterDuffTint(ld.findDrawableByLayerId(android.R.id.progress),
                                ThemeUtils.getThemeAttrColor(context, R.attr.colorControlActivated),
                                DEFAULT_TINT_MODE);
                        return true;
                    } else if (resId == R.drawable.abc_ratingbar_material
                            || resId == R.drawable.abc_ratingbar_indicator_material
                            || resId == R.drawable.abc_ratingbar_small_material) {
                        // Rating bars differ from the track only in the background layer, which
                        // takes the disabled variant of colorControlNormal.
                        LayerDrawable ld = (LayerDrawable) drawable;
                        applyPorterDuffTint(ld.findDrawableByLayerId(android.R.id.background),
                                ThemeUtils.getDisabledThemeAttrColor(context, R.attr.colorControlNormal),
                                DEFAULT_TINT_MODE);
                        applyPorterDuffTint(ld.findDrawableByLayerId(android.R.id.secondaryProgress),
                                ThemeUtils.getThemeAttrColor(context, R.attr.colorControlActivated),
                                DEFAULT_TINT_MODE);
                        applyPorterDuffTint(ld.findDrawableByLayerId(android.R.id.progress),
                                ThemeUtils.getThemeAttrColor(context, R.attr.colorControlActivated),
                                DEFAULT_TINT_MODE);
                        return true;
                    }
                    // False lets getDrawableIfKnown fall through to the colour-filter rule.
                    return false;
                }

                // Linear scan; the arrays hold at most seven ids.
                private static boolean containsId(final int[] ids, int id) {
                    for (int i : ids) {
                        if (i == id) {
                            return true;
                        }
                    }
                    return false;
                }

                @Override
                public final ColorStateList getTintListForDrawableRes(Context context, int resId) {
                    // Checks run top to bottom and the first match returns; null means the id has
                    // no tint list, which getDrawableIfKnown counts as one failed test.
                    if (resId == R.drawable.abc_edit_text_material) {
                        return AppCompatResources.getColorStateList(context, R.color.abc_tint_edittext);
                    } else if (resId == R.drawable.abc_switch_track_mtrl_alpha) {
                        return AppCompatResources.getColorStateList(context, R.color.abc_tint_switch_track);
                    } else if (resId == R.drawable.abc_switch_thumb_material) {
                        // ColorStateList picks the first entry whose state set the view's state
                        // contains, so disabled wins over checked; for example, a checked but
                        // disabled thumb shows colors[0], and the empty set catches everything
                        // else.
                        int[][] states = new int[3][];
                        int[] colors = new int[3];

                        ColorStateList thumbColor = ThemeUtils.getThemeAttrColorStateList(context, R.attr.colorSwitchThumbNormal);
                        // A stateful colorSwitchThumbNormal list supplies its own disabled and
                        // default colours; getColorForState returns the fallback 0 only if no
                        // entry in it matches.
                        if (thumbColor != null && thumbColor.isStateful()) {
                            // Stateful thumb color: take the disabled and default colors from it
                            states[0] = DISABLED_STATE_SET;
                            colors[0] = thumbColor.getColorForState(states[0], 0);
                            states[1] = CHECKED_STATE_SET;
                            colors[1] = ThemeUtils.getThemeAttrColor(context, R.attr.colorControlActivated);
                            states[2] = EMPTY_STATE_SET;
                            colors[2] = thumbColor.getDefaultColor();
                        } else {
                            // Otherwise build the states from the plain theme colors
                            states[0] = DISABLED_STATE_SET;
                            // Without a stateful list, the disabled entry uses the disabled
                            // variant of the plain theme colour.
                            colors[0] = ThemeUtils.getDisabledThemeAttrColor(context, R.attr.colorSwitchThumbNormal);
                            states[1] = CHECKED_STATE_SET;
                            colors[1] = ThemeUtils.getThemeAttrColor(context, R.attr.colorControlActivated);
                            states[2] = EMPTY_STATE_SET;
                            colors[2] = ThemeUtils.getThemeAttrColor(context, R.attr.colorSwitchThumbNormal);
                        }
                        return new ColorStateList(states, colors);
                    } else if (resId == R.drawable.abc_btn_default_mtrl_shape) {
                        // Three button shapes share one builder and differ only in base colour:
                        // colorButtonNormal, 0 for borderless, or colorAccent.
                        return createButtonColorStateList(context,
                                ThemeUtils.getThemeAttrColor(context, R.attr.colorButtonNormal));
                    } else if (resId == R.drawable.abc_btn_borderless_material) {
                        // Base 0 is fully transparent, so the borderless enabled colour is clear
                        // and its pressed and focused colours equal colorControlHighlight whenever
                        // that highlight is not itself fully transparent.
                        return createButtonColorStateList(context, 0);
                    } else if (resId == R.drawable.abc_btn_colored_material) {
                        return createButtonColorStateList(context, ThemeUtils.getThemeAttrColor(context, R.attr.colorAccent));
                    } else if (resId == R.drawable.abc_spinner_mtrl_am_alpha
                            || resId == R.drawable.abc_spinner_textfield_background_material) {
                        return AppCompatResources.getColorStateList(context, R.color.abc_tint_spinner);
                    } else if (containsId(iconTintIds, resId)) {
                        return ThemeUtils.getThemeAttrColorStateList(context, R.attr.colorControlNormal);
                    } else if (containsId(tabTintIds, resId)) {
                        return AppCompatResources.getColorStateList(context, R.color.abc_tint_default);
                    } else if (containsId(checkableTintIds, resId)) {
                        return AppCompatResources.getColorStateList(context, R.color.abc_tint_btn_checkable);
                    } else if (resId == R.drawable.abc_seekbar_thumb_material) {
                        return AppCompatResources.getColorStateList(context, R.color.abc_tint_seek_thumb);
                    }
                    return null;
                }

                // Four entries with disabled first, so a disabled button ignores press and focus;
                // pressed and focused share the highlight composited over the base colour.
                private static ColorStateList createButtonColorStateList(Context context, int baseColor) {
                    final int[][] states = new int[4][];
                    final int[] colors = new int[4];
                    final int colorControlHighlight = ThemeUtils.getThemeAttrColor(context, R.attr.colorControlHighlight);
                    // The disabled colour comes from colorButtonNormal whatever base colour is
                    // passed in.
                    final int colorButtonNormal = ThemeUtils.getDisabledThemeAttrColor(context, R.attr.colorButtonNormal);

                    // Disabled state
                    states[0] = DISABLED_STATE_SET;
                    colors[0] = colorButtonNormal;

                    states[1] = PRESSED_STATE_SET;
                    colors[1] = ColorUtils.compositeColors(colorControlHighlight, baseColor);

                    states[2] = FOCUSED_STATE_SET;
                    colors[2] = ColorUtils.compositeColors(colorControlHighlight, baseColor);

                    // Default enabled state
                    states[3] = EMPTY_STATE_SET;
                    colors[3] = baseColor;

                    return new ColorStateList(states, colors);
                }

                @Override
                public final boolean tintDrawableUsingColorFilter(Context context, int resId, Drawable drawable) {
                    // Defaults used unless a branch overrides them: SRC_IN, colorBackground, and
                    // alpha -1, meaning the drawable's alpha is left unchanged.
                    PorterDuff.Mode tintMode = DEFAULT_TINT_MODE;
                    // Marks that some branch matched; the multiply branch changes only the mode,
                    // so it still needs this flag.
                    boolean colorAttrSet = false;
                    int colorAttr = android.R.attr.colorBackground;
                    int alpha = -1;
                    if (containsId(alphaTintIds, resId)) {
                        colorAttr = R.attr.colorControlNormal;
                        colorAttrSet = true;
                    } else if (containsId(activatedTintIds, resId)) {
                        colorAttr = R.attr.colorControlActivated;
                        colorAttrSet = true;
                    } else if (containsId(multiplyTintIds, resId)) {
                        tintMode = PorterDuff.Mode.MULTIPLY;
                        colorAttrSet = true;
                    } else if (resId == R.drawable.abc_list_divider_mtrl_alpha) {
                        colorAttr = android.R.attr.colorForeground;
                        colorAttrSet = true;
                        // Divider alpha: 0.16 × 255 = 40.8, rounded to 41 of 255.
                        alpha = Math.round(0.16F * 255);
                    } else if (resId == R.drawable.abc_dialog_material_background) {
                        colorAttr = android.R.attr.colorBackground;
                        colorAttrSet = true;
                    }
                    // Unmatched ids leave the drawable untouched and return false.
                    if (colorAttrSet) {
                        if (DrawableUtils.canSafelyMutateDrawable(drawable)) {
                            drawable = drawable.mutate();
                        }
                        final int color = ThemeUtils.getThemeAttrColor(context, colorAttr);
                        drawable.setColorFilter(
                                AppCompatDrawableManager.getPorterDuffFilter(color, tintMode));

                        // Only the divider branch sets alpha, so only the divider gets setAlpha.
                        if (alpha != -1) {
                            drawable.setAlpha(alpha);
                        }
                        return true;
                    }
                    return false;
                }

                // Only the switch thumb gets MULTIPLY, so its tint list combines with the thumb's
                // colours instead of replacing them; every other id gets null.
                @Override
                public final PorterDuff.Mode getTintModeForDrawableRes(int resId) {
                    PorterDuff.Mode mode = null;
                    if (resId == R.drawable.abc_switch_thumb_material) {
                        mode = PorterDuff.Mode.MULTIPLY;
                    }
                    return mode;
                }
            });
        }
    }

    /**
     * Static synchronized like initialize, so the nested call re-enters the same class lock and
     * two first callers cannot both create an instance.
     */
    public static synchronized AppCompatDrawableManager getInstance() {
        if (instance == null) {
            initialize();
        }
        return instance;
    }

    /**
     * Loads through the shared manager on which initialize installed these hooks.
     */
    public final synchronized Drawable getDrawable(Context context, int resId) {
        return delegate.getDrawable(context, resId);
    }

    final synchronized Drawable getDrawableIfKnown(Context context, int resId) {
        // ResourceManagerInternal keeps getDrawable(context, resId, true) package-private: this
        // loads through the public one and drops what no hook builds or tints.
        Drawable drawable = delegate.getDrawable(context, resId);
        // Short-circuit order matters: createDrawableFor builds a throwaway LayerDrawable just for
        // the test; a non-null tint list ends the chain before tintDrawable or
        // tintDrawableUsingColorFilter can mutate the drawable; otherwise those two tint it in
        // place while testing.
        boolean known = hooks.createDrawableFor(delegate, context, resId) != null
                || hooks.getTintListForDrawableRes(context, resId) != null
                || hooks.tintDrawable(context, resId, drawable)
                || hooks.tintDrawableUsingColorFilter(context, resId, drawable);
        // The drawable is loaded even when unknown and then dropped; null means no hook recognises
        // resId.
        return known ? drawable : null;
    }

    public final synchronized void onConfigurationChanged(Context context) {
        delegate.onConfigurationChanged(context);
    }

    /**
     * Answers straight from the hook rules without loading the drawable; null when no rule covers
     * resId.
     */
    final synchronized ColorStateList getTintList(Context context, int resId) {
        return hooks.getTintListForDrawableRes(context, resId);
    }

    /**
     * Static and unsynchronized; beyond the given drawable it reaches shared state only through
     * the class-locked getPorterDuffFilter.
     */
    static void applyTint(Drawable drawable, TintInfo tint, int[] state) {
        if (DrawableUtils.canSafelyMutateDrawable(drawable)) {
            drawable = drawable.mutate();
        }
        // ResourceManagerInternal.tintDrawable is package-private: the same colour filter, from
        // the tint list's colour for the state, or none.
        if (tint.mHasTintList || tint.mHasTintMode) {
            // A tint list with no mode set uses SRC_IN and the list's colour for state, falling
            // back to 0; a mode with no tint list leaves list null, so the filter is set to null.
            ColorStateList list = tint.mHasTintList ? tint.mTintList : null;
            PorterDuff.Mode mode = tint.mHasTintMode ? tint.mTintMode : DEFAULT_TINT_MODE;
            drawable.setColorFilter(list == null || mode == null ? null
                    : getPorterDuffFilter(list.getColorForState(state, 0), mode));
        } else {
            // Neither a list nor a mode was given, so any earlier filter is removed.
            drawable.clearColorFilter();
        }
    }

    /**
     * Synchronized on the class, so the hooks and applyTint all pass through one lock before
     * reaching ResourceManagerInternal.
     */
    public static synchronized PorterDuffColorFilter getPorterDuffFilter(
            int color, PorterDuff.Mode mode) {
        return ResourceManagerInternal.getPorterDuffColorFilter(color, mode);
    }
}
