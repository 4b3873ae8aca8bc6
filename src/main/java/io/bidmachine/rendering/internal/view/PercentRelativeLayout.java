/*
 * Resizes the children of a RelativeLayout by fractions of a base size, and builds each child's
 * RelativeLayout rules from a RelativeSpec. Before every measure pass, onMeasure rewrites lp.width
 * and lp.height for each child that has PercentLayoutParams with a fraction strictly between 0 and
 * 1. The base always comes from the size given at construction, so repeated passes never compound
 * the scaling. applySpec is called separately, with the list of items already laid out, to set one
 * child's fractions, margins and anchor rules.
 */
package io.bidmachine.rendering.internal.view;

import placement.AnchorSpec;
import placement.RelativeSpec;
import placement.Side;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import io.bidmachine.rendering.internal.LayoutItem;

import java.util.List;

public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    /**
     * A fraction of 1 (the default), or any value outside (0, 1), leaves the size untouched. For
     * WRAP_CONTENT the child's last measured size is cached as the base. Once lp.width is
     * overwritten with a pixel value it is no longer WRAP_CONTENT, so later passes reuse the
     * cached base instead of an already scaled measurement.
     */
    private void applyPercentSize(
            int totalRelativeWidthSpace,
            int totalRelativeHeightSpace,
            View child,
            PercentLayoutParams lp) {
        if (lp.widthPercent > 0 && lp.widthPercent < 1) {
            if (lp.width == LayoutParams.WRAP_CONTENT) {
                lp.wrapBaseWidth = child.getMeasuredWidth();
            }
            // A null result keeps lp.width as it is, for example WRAP_CONTENT on a first pass
            // where the child has not been measured yet and its measured width is 0.
            Integer size = resolveSize(lp.initialWidth, totalRelativeWidthSpace, lp.wrapBaseWidth, lp.widthPercent);
            if (size != null) {
                lp.width = size;
            }
        }
        if (lp.heightPercent > 0 && lp.heightPercent < 1) {
            if (lp.height == LayoutParams.WRAP_CONTENT) {
                lp.wrapBaseHeight = child.getMeasuredHeight();
            }
            Integer size = resolveSize(lp.initialHeight, totalRelativeHeightSpace, lp.wrapBaseHeight, lp.heightPercent);
            if (size != null) {
                lp.height = size;
            }
        }
    }

    /**
     * Chooses the base from the original params value: MATCH_PARENT uses the parent's inner space,
     * WRAP_CONTENT uses the cached child size, and a positive value uses itself. Example:
     * MATCH_PARENT with 1000 px of space and 0.3 gives Math.round(300.0f) = 300, and a fixed 250
     * with 0.5 gives 125.
     */
    @Nullable
    Integer resolveSize(int layoutParamsSize, int totalRelativeSpace, int childSize, float percent) {
        int intSize;
        if (layoutParamsSize <= 0) {
            if (layoutParamsSize == LayoutParams.MATCH_PARENT) {
                intSize = totalRelativeSpace;
            } else if (layoutParamsSize == LayoutParams.WRAP_CONTENT) {
                if (childSize == 0) {
                    // No measured size to scale
                    return null;
                } else {
                    intSize = childSize;
                }
            } else {
                // Unsupported size value, left unchanged
                return null;
            }
        } else {
            // Fixed size
            intSize = layoutParamsSize;
        }
        // Only MATCH_PARENT can arrive here with 0, when the spec size minus padding is 0; a fixed
        // 0 has already returned null above.
        if (intSize == 0) {
            // Nothing to scale
            return null;
        }
        return Math.round(intSize * percent);
    }

    /**
     * The space is the measure spec's size minus padding, whatever the spec mode is. Children
     * whose params are not PercentLayoutParams are skipped.
     */
    void updateChildSizes(int widthMeasureSpec, int heightMeasureSpec) {
        int totalRelativeWidthSpace = MeasureSpec.getSize(widthMeasureSpec)
                - getPaddingLeft() - getPaddingRight();
        int totalRelativeHeightSpace = MeasureSpec.getSize(heightMeasureSpec)
                - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp instanceof PercentLayoutParams) {
                applyPercentSize(
                        totalRelativeWidthSpace,
                        totalRelativeHeightSpace,
                        child,
                        (PercentLayoutParams) lp
                );
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This must run before super.onMeasure, so that RelativeLayout measures the children with
        // the rewritten sizes.
        updateChildSizes(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public static class PercentLayoutParams extends LayoutParams {

        private float widthPercent = 1;

        private float heightPercent = 1;

        /**
         * The constructor sizes are kept so that every pass scales from the requested size, not
         * from a size that was already rewritten.
         */
        private final int initialWidth;

        private final int initialHeight;

        private int wrapBaseWidth;

        private int wrapBaseHeight;

        public PercentLayoutParams(int width, int height) {
            super(width, height);
            initialWidth = width;
            initialHeight = height;
        }

        public void setWidthPercent(float widthPercent) {
            this.widthPercent = widthPercent;
        }

        public void setHeightPercent(float heightPercent) {
            this.heightPercent = heightPercent;
        }

        /**
         * Returns the view of the first item whose config id equals the given id. A null or empty
         * id, or no match, gives null, and the caller then falls back to a parent-alignment rule.
         */
        private View findAnchorView(List<LayoutItem> viewChain, String layoutParamsId) {
            if (TextUtils.isEmpty(layoutParamsId)) {
                return null;
            }
            for (LayoutItem layoutItem : viewChain) {
                if (layoutItem.getConfig().getId().equals(layoutParamsId)) {
                    return layoutItem.getView();
                }
            }
            return null;
        }

        /**
         * Runs after the side rules. When a child is pinned to both parent edges on one axis and
         * has a positive fraction or fixed size there, the pair is replaced by a single center
         * rule, so RelativeLayout does not stretch the child between the two edges.
         */
        private void applyCenterRules() {
            int[] rules = getRules();
            if (widthPercent > 0 || initialWidth > 0) {
                if (rules[ALIGN_PARENT_LEFT] == TRUE && rules[ALIGN_PARENT_RIGHT] == TRUE) {
                    removeRule(ALIGN_PARENT_LEFT);
                    removeRule(ALIGN_PARENT_RIGHT);
                    addRule(CENTER_HORIZONTAL);
                }
            }
            if (heightPercent > 0 || initialHeight > 0) {
                if (rules[ALIGN_PARENT_TOP] == TRUE && rules[ALIGN_PARENT_BOTTOM] == TRUE) {
                    removeRule(ALIGN_PARENT_TOP);
                    removeRule(ALIGN_PARENT_BOTTOM);
                    addRule(CENTER_VERTICAL);
                }
            }
        }

        private void addHorizontalRules(AnchorSpec leftSpec, AnchorSpec rightSpec, List<LayoutItem> viewChain) {
            // Left
            addSideRule(leftSpec, Side.Left, ALIGN_LEFT, RIGHT_OF, ALIGN_PARENT_LEFT, viewChain);
            // Right
            addSideRule(rightSpec, Side.Right, ALIGN_RIGHT, LEFT_OF, ALIGN_PARENT_RIGHT, viewChain);
        }

        /**
         * A null spec adds nothing for that side. If the anchor is found, targeting the same side
         * aligns the two edges, and targeting the opposite side places the child beyond the
         * anchor: a left spec aimed at the anchor's Right side gives RIGHT_OF that anchor. An id
         * that matches nothing falls back to aligning with the parent edge.
         */
        private void addSideRule(AnchorSpec anchorSpec, Side side,
                                 int sameSideRule, int oppositeSideRule, int alignParentRule,
                                 List<LayoutItem> viewChain) {
            if (anchorSpec == null) {
                return;
            }
            String layoutParamsId = anchorSpec.getTargetId();
            View anchorView = findAnchorView(viewChain, layoutParamsId);
            if (anchorView != null) {
                Side anchorSide = anchorSpec.getSide();
                addRule(anchorSide == side ? sameSideRule : oppositeSideRule, anchorView.getId());
            } else {
                addRule(alignParentRule);
            }
        }

        /**
         * Centering on the parent wins over edge anchors when a center anchor exists and its
         * offset is not negative; the anchor's target is not looked at. Returning false lets the
         * caller add edge rules instead.
         */
        private boolean addCenterRuleIfFits(@Nullable AnchorSpec centerAnchor,
                                            int centerRule,
                                            int centerSize) {
            if (centerSize < 0 || centerAnchor == null) {
                return false;
            }
            addRule(centerRule);
            return true;
        }

        private void addVerticalRules(AnchorSpec topAnchor, AnchorSpec bottomAnchor, List<LayoutItem> viewChain) {
            addSideRule(topAnchor, Side.Top, ALIGN_TOP, BELOW, ALIGN_PARENT_TOP, viewChain);
            addSideRule(bottomAnchor, Side.Bottom, ALIGN_BOTTOM, ABOVE, ALIGN_PARENT_BOTTOM, viewChain);
        }

        /**
         * The order matters. The fractions must be set before applyCenterRules reads them, and
         * applyCenterRules runs last because it inspects the parent-alignment rules added by the
         * vertical and horizontal steps.
         */
        public void applySpec(Context context, RelativeSpec spec, List<LayoutItem> viewChain) {
            setWidthPercent(spec.getWidthPercent());
            setHeightPercent(spec.getHeightPercent());
            setMargins(spec.getLeftOffset(context), spec.getTopOffset(context), -spec.getRightOffset(context), -spec.getBottomOffset(context));
            AnchorSpec topAnchorSpec = spec.getTopAnchor();
            AnchorSpec bottomAnchorSpec = spec.getBottomAnchor();
            if (!addCenterRuleIfFits(spec.getCenterYAnchor(), CENTER_VERTICAL, spec.getCenterY(context))) {
                addVerticalRules(topAnchorSpec, bottomAnchorSpec, viewChain);
            }
            AnchorSpec leftAnchorSpec = spec.getLeftAnchor();
            AnchorSpec rightAnchorSpec = spec.getRightAnchor();
            if (!addCenterRuleIfFits(spec.getCenterXAnchor(), CENTER_HORIZONTAL, spec.getCenterX(context))) {
                addHorizontalRules(leftAnchorSpec, rightAnchorSpec, viewChain);
            }
            applyCenterRules();
        }

    }

}
