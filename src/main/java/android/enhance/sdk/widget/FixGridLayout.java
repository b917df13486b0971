/*
 * A vertical LinearLayout that flows children into horizontal rows, wrapping when the next child
 * would overflow the width. Each addChildView call adds the child's width plus its side margins to
 * a running row total. When the total would pass the usable width, a new wrap-content row is
 * appended with the configured top and bottom margins. removeAllViews resets this state so the
 * next child starts a fresh row.
 */
package android.enhance.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 按宽度自动换行排列子视图的布局
 */
@SuppressLint({"NewApi", "ResourceAsColor"})
public class FixGridLayout extends LinearLayout {

    public FixGridLayout(Context context) {
        super(context);
        layout(context);
    }

    public FixGridLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        layout(context);
    }

    public FixGridLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layout(context);
    }

    public FixGridLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        layout(context);
    }

    // Usable row width, computed lazily on first add; 0 means it has not yet been computed.
    private int addAbleWidth;
    // Summed width plus margins of the children in the current row.
    private int addedTotalWidth;
    // Row that receives the next child; null until the first add or after removeAllViews.
    private LinearLayout currentParentLayout;

    // Margins applied only to rows created after they are set; existing rows keep their old
    // margins.
    private int topMarginsVal;
    private int bottomMarginsVal;

    private void layout(Context context) {
        setOrientation(VERTICAL);
    }

    public void setTopMarginsVal(int topMarginsVal) {
        this.topMarginsVal = topMarginsVal;
    }

    public void setBottomMarginsVal(int bottomMarginsVal) {
        this.bottomMarginsVal = bottomMarginsVal;
    }

    private void addCurrentParentLayout(int addedWidth, int gravity) {
        if (addAbleWidth == 0) {
            // Requires layout params to be assigned before the first add, and uses their width
            // field minus horizontal padding, so the width must be given as a pixel value.
            ViewGroup.LayoutParams lr = getLayoutParams();
            addAbleWidth = lr.width - getPaddingLeft() - getPaddingRight();
        }

        // 当前行放不下时新建一行
        if (currentParentLayout == null || addedTotalWidth + addedWidth > addAbleWidth) {
            currentParentLayout = new LinearLayout(getContext());
            currentParentLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Gravity is read only when a row is created; 0 leaves the row's default gravity, and
            // later gravities do not change an existing row.
            if (gravity != 0) {
                currentParentLayout.setGravity(gravity);
            }

            LayoutParams currentParentLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            currentParentLayoutParams.setMargins(0, topMarginsVal, 0, bottomMarginsVal);
            addView(currentParentLayout, currentParentLayoutParams);
            addedTotalWidth = addedWidth;
        } else {
            addedTotalWidth += addedWidth;
        }
    }

    public void addChildView(View childView, int gravity) {
        // The cast requires the child to already carry LinearLayout.LayoutParams; its width must
        // be a pixel value for the wrap arithmetic to hold.
        LayoutParams childViewParams = (LayoutParams) childView.getLayoutParams();
        addCurrentParentLayout(childViewParams.width + childViewParams.leftMargin + childViewParams.rightMargin, gravity);
        currentParentLayout.addView(childView);
    }

    public void addChildView(View childView, LayoutParams childViewParams, int gravity) {
        addCurrentParentLayout(childViewParams.width + childViewParams.leftMargin + childViewParams.rightMargin, gravity);
        currentParentLayout.addView(childView, childViewParams);
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        // Resetting the width to 0 forces it to be recomputed from the current layout params on
        // the next add.
        addAbleWidth = 0;
        addedTotalWidth = 0;
        currentParentLayout = null;
    }

}
