/*
 * Custom title bar that inflates one layout into itself and offers methods to set the title, the
 * left and right icons, the right-hand text and the visibility of each part. initView colors the
 * bar white with black text and a back icon. Callers then set a title and pass one click listener
 * through setHeaderOnClickListener. The bar holds two title modes, a single line and a
 * big-plus-small pair, and titleText and titleTextG switch between them.
 */
package com.syvofen.mqmy.ys.activity;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvofen.mqmy.R;

public class HeaderysTitleLayout extends RelativeLayout {

    private Context mContext;
    public RelativeLayout headerLayout;
    private TextView titleTextView;
    private ImageView leftImageone;
    private LinearLayout leftimageoneonclick;
    private ImageView leftImageTwo;
    public ImageView rightImageone;
    public ImageView rightImageTwo;
    public ImageView status_bar;
    public TextView righttext;
    public String mTitle = null;
    public String smallmTitle = null;
    public String setrighttext = null;
    public EditText input;
    private TextView titleTextViewbig;
    public TextView titleTextViewsmall;
    /**
     * Resource ids last set through the icon setters; each stays 0 until its setter runs.
     */
    private int LieftBtnOneImgID;
    private int LieftBtnTwoImgID;
    private int RightBtnOneImgID;
    private int RightBtnTwoImgID;
    private LinearLayout headerLayoutnew;

    public HeaderysTitleLayout(Context context) {
        super(context);
        initView(context);
    }

    public HeaderysTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HeaderysTitleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * All three constructors call this, so the bar is built the same way from code or from XML.
     */
    private void initView(Context context) {
        mContext = context;

        View view = View.inflate(context, R.layout.back_title_ys_bar, null);
        status_bar = (ImageView) view.findViewById(R.id.status_bar_iv);
        headerLayout = (RelativeLayout) view.findViewById(R.id.title_layout);
        titleTextView = (TextView) view.findViewById(R.id.title);
        leftImageone = (ImageView) view.findViewById(R.id.left_image_one);
        leftimageoneonclick = (LinearLayout) view.findViewById(R.id.left_image_one_nclick);
        leftImageTwo = (ImageView) view.findViewById(R.id.left_image_two);
        rightImageone = (ImageView) view.findViewById(R.id.right_image_one);
        rightImageTwo = (ImageView) view.findViewById(R.id.right_image_two);
        righttext = (TextView) view.findViewById(R.id.right_text);
        input=(EditText) view.findViewById(R.id.title_input);
        headerLayoutnew = (LinearLayout) view.findViewById(R.id.title_layout_new);
        titleTextViewbig = (TextView) view.findViewById(R.id.tv_big);
        titleTextViewsmall = (TextView) view.findViewById(R.id.tv_small);

        // The inflated layout becomes the only child of this RelativeLayout; the views looked up
        // above all live inside it.
        addView(view);
        initHeaderColor();
        initTitleColor();
        // Runs after initTitleColor on purpose: LieftBtnOneImgID already holds the back icon, so
        // the left image keeps it, while the other three ids are still 0 and setImageResource(0)
        // leaves those images empty.
        leftImageone.setImageResource(LieftBtnOneImgID);
        leftImageTwo.setImageResource(LieftBtnTwoImgID);
        rightImageone.setImageResource(RightBtnOneImgID);
        rightImageTwo.setImageResource(RightBtnTwoImgID);
    }

    private void initHeaderColor() {
        status_bar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        headerLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
    }

    private void initTitleColor() {
        setLeftIconOne(R.mipmap.fanhui);
        titleTextView.setTextColor(Color.BLACK);
        titleTextViewbig.setTextColor(Color.BLACK);
        titleTextViewsmall.setTextColor(Color.BLACK);
    }

    /**
     * Shows the two-line title block in place of the single title; titleTextG reverses this.
     */
    public void titleText() {
        titleTextView.setVisibility(GONE);
        headerLayoutnew.setVisibility(VISIBLE);
    }

    public void titleTextG() {
        titleTextView.setVisibility(VISIBLE);
        headerLayoutnew.setVisibility(GONE);
    }

    /**
     * Gravity applies only to the single-line title, not to the two-line block.
     */
    public void setTitleGravity(int gravity) {
        titleTextView.setGravity(gravity);
    }

    public void initEditText() {
        input.setVisibility(VISIBLE);
    }

    /**
     * Hides the click wrapper too, since that wrapper, not the image, receives the back click.
     */
    public void leftOneGon() {
        leftImageone.setVisibility(GONE);
        leftimageoneonclick.setVisibility(GONE);
    }

    public void leftOneVISIBLE() {
        leftImageone.setVisibility(VISIBLE);
        leftimageoneonclick.setVisibility(VISIBLE);
    }

    public void rightOneGon() {
        rightImageone.setVisibility(GONE);
    }

    public void rightOneVISIBLE() {
        rightImageone.setVisibility(VISIBLE);
    }

    public void rightTwoGon() {
        rightImageTwo.setVisibility(GONE);
    }

    public void rightTwoVISIBLE() {
        rightImageTwo.setVisibility(VISIBLE);
    }

    public void changeFromCommand(String jsonCom) {

    }

    /**
     * Writes both the single title and the big title, so either mode shows the same text after a
     * switch.
     */
    public void setTitle(String title) {
        mTitle = title;
        titleTextView.setText(mTitle);
        titleTextViewbig.setText(mTitle);
    }

    public void setsmallmTitle(String title) {
        smallmTitle = title;
        titleTextViewsmall.setText(smallmTitle);
    }

    /**
     * c is a color resource id resolved through getResources, not a color value.
     */
    public void setRightTitle(String title,int c) {
        setrighttext = title;
        righttext.setText(setrighttext);
        righttext.setTextColor(getResources().getColor(c));
    }

    public void setLeftIconOne(@DrawableRes int resId) {
        leftImageone.setImageResource(resId);
        LieftBtnOneImgID = resId;
    }

    public void setLeftIconTwo(@DrawableRes int resId) {
        leftImageTwo.setImageResource(resId);
        LieftBtnTwoImgID = resId;
    }

    public void setRightIconOne(@DrawableRes int resId) {
        rightImageone.setImageResource(resId);
        RightBtnOneImgID = resId;
    }

    public void setRightIconTwo(@DrawableRes int resId) {
        rightImageTwo.setImageResource(resId);
        RightBtnTwoImgID = resId;
    }

    /**
     * One listener serves all six views, so it must tell them apart by view id; on the left side
     * the wrapper layout is registered, not leftImageone.
     */
    public void setHeaderOnClickListener(OnClickListener listener) {
        leftimageoneonclick.setOnClickListener(listener);
        leftImageTwo.setOnClickListener(listener);
        rightImageone.setOnClickListener(listener);
        rightImageTwo.setOnClickListener(listener);
        righttext.setOnClickListener(listener);
        titleTextViewsmall.setOnClickListener(listener);
    }
}
