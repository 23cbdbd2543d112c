/*
 * A page indicator that shows a row of plain dot ImageViews, at most maxPoint of them, with one
 * selected-dot ImageView drawn above them and moved as a bound pager scrolls. onMeasure creates
 * the selected dot once and adds or removes plain dots to match min(pageCount, maxPoint), counting
 * dots as getChildCount() minus 3. onLayout splits the width into equal slots, then replays
 * onScroll for the last resting page. When pages outnumber dots, onScroll keeps the selected dot
 * near the middle by scrolling the row, relying on lastNum and showingPosistion kept between
 * calls.
 */
package com.telrivo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 画廊点点视图
 * 
 *
 */
public class GallerPointView extends FrameLayout{


    /**
     * 最大点点数，默认为5个
     */
    private int maxPoint = 5;
    
    /**
     * 页数
     */
    private int pageCount = 0;
    
    /**
     * 点点大小
     */
    private int pointSize = GALLERPOINT_SIZE_MEDIUM;
    
    
    /**
     * Width of one dot slot in pixels, set in onLayout and used by every onScroll placement.
     */
    private int viewWidth;
    
    private ImageView selectPoint;
    
    
    /**
     * Page index at which the indicator last came to rest; middle-zone drag progress is measured
     * from it.
     */
    private int lastNum = 0;
    
    private int showingPosistion = 0;
    
    
    private Drawable selectPointDrawable = null;
    
    private Drawable defualtPointDrawable = null;
    
    /**
     * 值大小
     */
    public static final int 
    GALLERPOINT_SIZE_SMALL = 7,
    GALLERPOINT_SIZE_MEDIUM = 20,
    GALLERPOINT_SIZE_LARGE = 30;
    
    
    public GallerPointView(Context context) {
        super(context);
        init(context,null,0);
    }

    public GallerPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public GallerPointView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle){
        
        // Attributes are read only when an AttributeSet is given; otherwise maxPoint and pointSize
        // keep their defaults and both drawables stay null, while a missing drawable attribute
        // falls back to the pointview_selected or pointview_point resource.
        if(attrs != null){
            // Load attributes
            final TypedArray a = context.obtainStyledAttributes(
                    attrs, R.styleable.GallerPointView, defStyle, 0);

            maxPoint = a.getInt(R.styleable.GallerPointView_pointCount, 5);
            pointSize = a.getDimensionPixelSize(R.styleable.GallerPointView_pointSize, GALLERPOINT_SIZE_MEDIUM);
            
            Drawable selectPoint = a.getDrawable(R.styleable.GallerPointView_selectPoint);
            if(selectPoint != null){
            	selectPointDrawable = selectPoint;
            }else{
            	selectPointDrawable = getResources().getDrawable(R.drawable.pointview_selected);
            }
            
            Drawable defaultPoint = a.getDrawable(R.styleable.GallerPointView_defautlPoint);
            
            if(defaultPoint != null){
            	defualtPointDrawable = defaultPoint;
            }else{
            	defualtPointDrawable = getResources().getDrawable(R.drawable.pointview_point);
            }
            
            
            a.recycle();
        }
        
    }
    
    
    
    private void addPoint() {

        int pointCount = Math.min(pageCount, maxPoint);

        // Example: pageCount 8, maxPoint 5 and only the selected dot present give hasPoint -2, so
        // 7 views are added and the count minus 3 becomes 5.
        int hasPoint = getChildCount()-3;

        int addPoint = pointCount - hasPoint;

        if (addPoint >= 0) {
            for (int i = 0; i < addPoint; i++) {
                ImageView image = new ImageView(getContext());
                
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        pointSize);
                image.setLayoutParams(lp);
                // Plain dots go in at index 0, so the selected dot stays last and is drawn above
                // them; removals also take index 0 first.
                addView(image,0);
                image.setImageDrawable(defualtPointDrawable);
            }
        } else {
            for (int i = 0; i > addPoint; i--) {
                removeViewAt(0);
            }
        }
    }
    
    
    private void addSelectPoint(){
        if(selectPoint == null){
            selectPoint = new ImageView(getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
            		pointSize);
            selectPoint.setLayoutParams(lp);
            addView(selectPoint);
            selectPoint.setImageDrawable(selectPointDrawable);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        addSelectPoint();
        addPoint();
        int childcount = getChildCount();
        for (int i = 0; i < childcount; i++) {
            View child = getChildAt(i);
            measureChildWithMargins(child, MeasureSpec.makeMeasureSpec(pointSize, MeasureSpec.UNSPECIFIED), 0, MeasureSpec.makeMeasureSpec(pointSize, MeasureSpec.UNSPECIFIED), 0);
        }
        
        // INVISIBLE rather than GONE, so a one-page indicator still keeps its space.
        if(pageCount <= 1){
            setVisibility(View.INVISIBLE);
        }else{
            setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;

        int childcount = getChildCount();
        
        if(childcount <= 3){
            viewWidth = width;
        }else{
        	// Example: width 300 with 8 children gives viewWidth 60; child i spans x from (i-1)*60
        	// to i*60, and the selected dot starts in the first slot.
        	viewWidth = width/(childcount-3);
        }

        for (int i = 0; i < childcount; i++) {
            View child = getChildAt(i);
            if(child != selectPoint)
            	child.layout((i - 1) * viewWidth, 0, viewWidth * i, pointSize);
        }
        selectPoint.layout(0, 0, viewWidth, pointSize);
        
        onScroll(0,lastNum);
    }
    /**
     * 与该画廊滚动的ViewPager绑定，根据滚动进度移动选中点
     * @param pressed 滚动进度，从0.00开始到1.000
     * @param showing 当前移动中最小那个数字 如当前进度100%  移动中两个页面 选中前一页
     */
    public void onScroll(float pressed,int showing){
        int pointCount = getChildCount()-3;
        // centerCount is half the dot count rounded up: 5 dots give 3, 4 dots give 2.
        int centerCount = pointCount/2 + pointCount%2;
        
        if(showing+pressed <0)return;
        
        if(showing+pressed > pageCount)return;
        
        if(getChildCount() == 0)return;
        
        // Start zone: the dot's slot equals the page index and slides by viewWidth times the
        // fraction; with 5 dots and 10 pages this covers resting pages 0 to 2.
        if(showing+pressed+1 <= centerCount){
            if(pressed == 0){
                selectPoint.layout(viewWidth*showing,0,viewWidth*(showing+1), pointSize);
                scrollTo(0, 0);
                showingPosistion = showing;
                lastNum = showing;
            }else{
                int posistion = (int) (viewWidth*pressed); 
                selectPoint.layout(viewWidth*showing+posistion,0,viewWidth*(showing+1)+posistion, pointSize);
            }
        }else if(showing + pressed >= pageCount - centerCount){
            // End zone: pages map to the last slots by their distance from pageCount; with 5 dots
            // and 10 pages, resting on page 8 gives slot 5 - 2 = 3, which showingPosistion then
            // keeps.
            int newShowingPoint = pointCount - (pageCount-showing);
            if(pressed == 0){
                selectPoint.layout(viewWidth*newShowingPoint,0,viewWidth*(newShowingPoint+1), pointSize);
                scrollTo(0,  0);
                lastNum = showing;
                showingPosistion = newShowingPoint;
            }else{
                int posistion = (int) (viewWidth*pressed); 
                selectPoint.layout(viewWidth*newShowingPoint+posistion,0,viewWidth*(newShowingPoint+1)+posistion,pointSize);
            }
        }else{
            // Middle zone: a value within 0.001 of 1 or -1 counts as a finished page change,
            // allowing for float error in the sum.
            float readPressed = showing+pressed - lastNum;
            if(readPressed == 0){
                selectPoint.layout(viewWidth*showingPosistion,0,viewWidth*(showingPosistion+1), pointSize);
                scrollTo(0, 0);
                lastNum = showing;
            }else if(readPressed >0.999 && readPressed <1.001){
                // An even dot count has two middle slots, so a page change steps the dot from slot
                // centerCount-1 to centerCount instead of scrolling the row.
                if(showingPosistion == centerCount-1 && pointCount%2==0){
                    showingPosistion++;
                }
                lastNum = showing;
                selectPoint.layout(viewWidth*showingPosistion,0,viewWidth*(showingPosistion+1), pointSize);
                scrollTo(0, 0);
            }else if(readPressed >-1.001 && readPressed<-0.999){
                if(showingPosistion == centerCount && pointCount%2==0){
                    showingPosistion--;
                }
                lastNum = showing;
                selectPoint.layout(viewWidth*showingPosistion,0,viewWidth*(showingPosistion+1),pointSize);
                scrollTo(0, 0);
            }else if(showingPosistion+readPressed>centerCount-1 && pointCount%2==0 && showingPosistion+readPressed < centerCount){
                // A partial drag between the two middle slots of an even count only slides the
                // dot.
                int posistion = (int) (viewWidth*readPressed); 
                selectPoint.layout(viewWidth*showingPosistion+posistion,0,viewWidth*(showingPosistion+1)+posistion,pointSize);
            }else{
                int posistion = (int) (viewWidth*readPressed);
                // Scrolls the row by the drag distance and shifts the dot by the same amount, so
                // the dot stays still on screen while the plain dots move beneath it.
                scrollTo(posistion,  0);
                selectPoint.layout(viewWidth*showingPosistion+posistion,0,viewWidth*(showingPosistion+1)+posistion,pointSize);
            }
        }
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getPointSize() {
        return pointSize;
    }

    /**
     * Dots are reconciled only in onMeasure, so this takes effect at the next measure pass, as do
     * setPointSize and setMaxPoint.
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
    

    public void setPointSize(int pointSize) {
        this.pointSize = pointSize;
    }
   
    public void setMaxPoint(int maxPoint) {
        this.maxPoint = maxPoint;
    }
}
