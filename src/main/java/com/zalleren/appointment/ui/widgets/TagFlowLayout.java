/*
 * Lays out tag labels in rows that wrap to the available width. setData turns each AppointType
 * name into a TextView with a fixed height, horizontal padding and a right margin. Backgrounds and
 * text colours cycle through seven pairs. onMeasure walks the visible children to size the view
 * from its widest row and the summed row heights with spacing. onLayout repeats the same wrapping,
 * groups children into the shared row lists and places each row according to gravity. Rows step
 * downward, or upward when reverseLayout is set.
 */
package com.zalleren.appointment.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalleren.appointment.R;
import com.zalleren.appointment.model.entity.AppointType;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据子View大小、margin、padding及用户设置的格子间隔间距、行间距和对齐方式自适应宽高的布局
 */

public class TagFlowLayout extends ViewGroup {


    /**
     * Rebuilt on every onLayout call; rows, rowHeights and rowWidths are parallel lists indexed by
     * row.
     */
    protected List<List<View>> rows;
    protected List<Integer> rowHeights;
    protected List<Integer> rowWidths;
    /**
     * Scratch list for the row being filled during onLayout; after layout it refers to the last
     * row.
     */
    protected List<View> currentRow;
    private List<AppointType> types;
    private int itemHeight;
    /**
     * Height including margins of the last visible child seen by onMeasure; onLayout uses it to
     * compute where the first row starts in reverse mode.
     */
    private int lastItemHeight;
    private int itemTextSize;
    private int verticalSpacing;           // 行间距
    /**
     * A value of -1 aligns rows left, 0 centres them and 1 aligns them right; any other value
     * leaves curLeft as the previous row left it.
     */
    private int gravity;                   // 对齐方式
    private boolean reverseLayout;         // 文字列表反向标志位
    private int itemSpacing;
    private int itemPaddingHorizontal;

    /**
     * Indexed by i % 7, so the eighth tag reuses the first background, and each background lines
     * up with the colour at the same index in LABEL_COLORS.
     */
    private static final int[] LABEL_BACKGROUNDS = {
            R.drawable.bg_label_1,
            R.drawable.bg_label_2,
            R.drawable.bg_label_3,
            R.drawable.bg_label_4,
            R.drawable.bg_label_5,
            R.drawable.bg_label_6,
            R.drawable.bg_label_7
    };

    private static final int[] LABEL_COLORS = {
            R.color.label_1,
            R.color.label_2,
            R.color.label_3,
            R.color.label_4,
            R.color.label_5,
            R.color.label_6,
            R.color.label_7};

    /**
     * Replaces every existing child, so repeated calls never stack tags; a null list leaves the
     * layout empty.
     */
    public void setData(List<AppointType> types){
        this.types = types;
        removeAllViews();
        if(this.types != null){
            for(int i = 0; i < types.size(); i ++){
                //---------------添加格子---------------
                //创建文本
                TextView textView = new TextView(getContext());
                // Width wraps the text while height is fixed to itemHeight, so all tags share one
                // height regardless of text size.
                LayoutParams layoutParams =
                        new LayoutParams(LayoutParams.WRAP_CONTENT, itemHeight);

                //---------------设置格子内padding----------------
                textView.setPadding(itemPaddingHorizontal, 0, itemPaddingHorizontal, 0);
                //---------------设置格子间距margin-----------------
                LayoutParams params = new MarginLayoutParams(layoutParams);
                ((MarginLayoutParams) params).rightMargin = itemSpacing;

                //---------------设置格子背景--------------
                textView.setBackgroundResource(LABEL_BACKGROUNDS[i % LABEL_BACKGROUNDS.length]);
                //---------------设置文字Color--------------
                textView.setTextColor(getResources().getColor(LABEL_COLORS[i % LABEL_COLORS.length]));

                //---------------设置格子内容--------------
                textView.setGravity(Gravity.CENTER); // 文字居中，格子尺寸不变
                textView.setText(types.get(i).name);
                // Pixels are used because itemTextSize was already scaled by scaledDensity in the
                // constructor.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);

                //---------------向ViewGroup中添加子View----------------
                addView(textView, params);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec); // 有效测量宽：当前控件的宽度，包含padding及border
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec); // 有效测量高：当前控件的高度，包含padding及border
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = 0;
        int height = 0;
        int lineWidth = 0;   // 结合getMeasuredWidth()用于计算真实的布局宽度，每一行累加
        int lineHeight = 0;  // 当前行的最大高度
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                // When the last child is GONE, the loop would never close the final row, so its
                // width and height are added here before skipping.
                if (i == childCount - 1) {
                    width = Math.max(lineWidth, width);
                    height += lineHeight;
                }
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // Margins are counted here exactly as in onLayout, so both passes break rows at the
            // same children.
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            lastItemHeight = childHeight;

            // A new row starts when this child would overflow the content width: content width
            // 300, current row 250 and child 70 give 320 > 300.
            if (lineWidth + childWidth > widthSize - getPaddingLeft() - getPaddingRight()) {
                width = Math.max(width, lineWidth);
                // The finished row's height is added together with one vertical gap, so n rows add
                // n - 1 gaps in all.
                height += verticalSpacing + lineHeight;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            if (i == childCount - 1) {
                width = Math.max(lineWidth, width);
                height += lineHeight;
            }
        }
        // Under EXACTLY the parent's size is taken as given; otherwise the content size plus
        // padding is reported.
        width = widthMode == MeasureSpec.EXACTLY ? widthSize : width + getPaddingLeft() + getPaddingRight();
        height = heightMode == MeasureSpec.EXACTLY ? heightSize : height + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // onLayout can run many times, so the row lists are cleared before they are rebuilt.
        rows.clear();
        rowHeights.clear();
        rowWidths.clear();
        currentRow.clear();
        // 当前ViewGroup的总宽度
        int width = getWidth();
        // 记录当前行的宽度
        int lineWidth = 0;
        // 记录当前行的最大高度
        int lineHeight = 0;
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();
            // 需要预留出空隙位置，否则Margin会消失
            if (lineWidth + cWidth + params.leftMargin + params.rightMargin > width - getPaddingLeft() - getPaddingRight()) {
                // 记录这一行所有的View及最大高度
                rowHeights.add(lineHeight);
                // The list object itself goes into rows, so a new list must be created below
                // rather than clearing this one.
                rows.add(currentRow);
                rowWidths.add(lineWidth);
                // 重置行的宽高
                lineWidth = 0;
                // The new row's height starts from this child, and the max below then keeps the
                // same value.
                lineHeight = cHeight + params.topMargin + params.bottomMargin;
                // 重置View的集合
                currentRow = new ArrayList<>();
            }
            lineWidth += cWidth + params.leftMargin + params.rightMargin;
            lineHeight = Math.max(lineHeight, cHeight + params.topMargin + params.bottomMargin);
            currentRow.add(child);
        }
        // The last row is never closed inside the loop, so it is stored here; with no visible
        // children this stores one empty row of width and height 0.
        rowHeights.add(lineHeight); // 保存最后一行最大高度
        rowWidths.add(lineWidth);   // 保存最后一行
        rows.add(currentRow);       // 将最后一行所有的View添加到总View集合当中
        int left;      // 子控件当前布局中位置的left坐标
        // In reverse mode the first row goes lowest, at (rows - 1) × (verticalSpacing +
        // lastItemHeight) without top padding; three rows with spacing 6 and height 20 start at
        // 52, then 26, then 0.
        int top = reverseLayout ? ((rows.size()-1) * (verticalSpacing + lastItemHeight)) : getPaddingTop();       // 当前行的top坐标
        int right;     // 子控件当前布局中位置的right坐标
        int bottom;    // 子控件当前布局中位置的bottom坐标
        int curWidth;  // 每行View的宽度
        int curHeight; // 每行View的高度
        int curLeft = getPaddingLeft();   // 整个布局，在有gravity的情况下，正确的View的left的整体偏移量
        // 对每一行的View进行Gravity处理
        for (int i = 0, size = rows.size(); i < size; i++) {
            currentRow = rows.get(i);
            curHeight = rowHeights.get(i);
            curWidth = rowWidths.get(i);
            switch (gravity) {
                case -1:
                    curLeft = getPaddingLeft();
                    break;
                case 0:
                    // Centring uses the full view width: width 300, padding 10 and row 200 give
                    // (300 - 200) / 2 + 10 = 60.
                    curLeft = (width - curWidth) / 2 + getPaddingLeft();
                    break;
                case 1:
                    // 位移剩余的空间
                    curLeft = width - curWidth + getPaddingLeft();
                    break;
                default:
                    break;
            }
            for (int j = 0; j < currentRow.size(); j++) {
                View child = currentRow.get(j);
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
                left = curLeft + params.leftMargin;
                int childTop = top + params.topMargin;
                right = left + child.getMeasuredWidth();
                bottom = childTop + child.getMeasuredHeight();
                child.layout(left, childTop, right, bottom);
                // Advancing by width plus both margins turns each tag's rightMargin, itemSpacing,
                // into the gap before the next tag.
                curLeft += child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            }
            // Each row advances by its own height plus verticalSpacing, downward normally and
            // upward in reverse mode.
            top = reverseLayout ? top - curHeight - verticalSpacing : top + curHeight + verticalSpacing;
        }
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new ArrayList<>();
        rowHeights = new ArrayList<>();
        rowWidths = new ArrayList<>();
        currentRow = new ArrayList<>();
        // Sizes are given in dp and converted to pixels: at density 2 a tag is 40 px high, with 12
        // px gaps and 16 px side padding.
        float density = getResources().getDisplayMetrics().density;
        itemHeight = (int) (20 * density);
        // Text uses scaledDensity so the 11 sp size follows the user's font scale, unlike the
        // other dp sizes.
        itemTextSize = (int) (11 * getResources().getDisplayMetrics().scaledDensity);
        itemSpacing = (int) (6 * density);
        verticalSpacing = (int) (6 * density);
        itemPaddingHorizontal = (int) (8 * density);
        // Rows start left-aligned until gravity is changed.
        gravity = -1;
    }

    protected TagFlowLayout() {
        super(null);
    }
}
