/*
 * Shows one of two centred panels: a loading panel with a progress bar and text, or a message
 * panel with text and a retry button. initLayoutView builds both panels and starts in the loading
 * state; setDoing, setErr, setNotDate and serSuccess switch between them by passing the panels to
 * ViewTools.showAnim and hideAnim. Message texts default to string resources and can be replaced
 * through setters, and a retry click reaches the registered DoingClickListener as DO_RESET.
 */
package com.telrivo.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivo.widget.tools.ViewTools;

public class StatuesView extends RelativeLayout {
    private LinearLayout onLoad_Layout;
    private LinearLayout onMessage_Layout;
    private Button doRetry_btn;
    private TextView onLoadMsg_text;
    private String onLoadMsg;
    /**
     * These texts are read when a state method runs, so changing the success, error or no-data
     * text does not alter what is already shown.
     */
    private String successMsg;
    private String errorMsg;
    private String noDateMsg;
    private String retryBtnMsg;
    private TextView message_text;

    public StatuesView(Context context) {
        super(context);
        initLayoutView(context, null);
    }

    public StatuesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutView(context, attrs);
    }

    public StatuesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayoutView(context, attrs);
    }

    /**
     * Runs from every constructor, so both panels and the loading state exist before any setter is
     * called.
     */
    public void initLayoutView(Context context, AttributeSet attrs) {
        Resources res = getResources();
        onLoadMsg = res.getString(R.string.loading);
        successMsg = res.getString(R.string.success);
        errorMsg = res.getString(R.string.connecterror);
        noDateMsg = res.getString(R.string.noData);
        retryBtnMsg = res.getString(R.string.retry);
        onLoad_Layout = new LinearLayout(context);
        onLoad_Layout.setOrientation(LinearLayout.VERTICAL);
        onLoad_Layout.setId(android.view.View.NO_ID);
        // addView gives the panel default LayoutParams, which is why getLayoutParams can be cast
        // and edited right after it.
        addView(onLoad_Layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) onLoad_Layout.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        int[] rules = params.getRules();
        // NO_ID has the same value, -1, as RelativeLayout.TRUE, so this slot marks the panel as
        // centred in its parent.
        rules[RelativeLayout.CENTER_IN_PARENT] = android.view.View.NO_ID;
        ProgressBar progre_bar = new ProgressBar(context, attrs);
        onLoadMsg_text = new TextView(context, attrs);
        onLoadMsg_text.setGravity(Gravity.CENTER);
        onLoadMsg_text.setText(onLoadMsg);
        progre_bar.setId(android.view.View.NO_ID);
        onLoad_Layout.addView(progre_bar);
        onLoadMsg_text.setId(android.view.View.NO_ID);
        onLoad_Layout.addView(onLoadMsg_text);
        // The cast holds because the progress bar was just added to a LinearLayout, which gave it
        // LinearLayout params.
        LinearLayout.LayoutParams par_params = (LinearLayout.LayoutParams) progre_bar.getLayoutParams();
        par_params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        par_params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        par_params.gravity = Gravity.CENTER_HORIZONTAL;                        //此处加载时的状态标识

        onMessage_Layout = new LinearLayout(context);
        onMessage_Layout.setOrientation(LinearLayout.VERTICAL);
        onMessage_Layout.setId(android.view.View.NO_ID);
        addView(onMessage_Layout);
        RelativeLayout.LayoutParams me_params = (RelativeLayout.LayoutParams) onMessage_Layout.getLayoutParams();
        int[] mr_rules = me_params.getRules();
        mr_rules[RelativeLayout.CENTER_IN_PARENT] = android.view.View.NO_ID;
        message_text = new TextView(context, attrs);
        message_text.setGravity(Gravity.CENTER);
        message_text.setText(successMsg);
        //此处装载错误标识

        doRetry_btn = new Button(context);
        doRetry_btn.setText(retryBtnMsg);
        message_text.setId(android.view.View.NO_ID);
        onMessage_Layout.addView(message_text);
        doRetry_btn.setId(android.view.View.NO_ID);
        onMessage_Layout.addView(doRetry_btn);

        // Retry clicks go through doClick, which does nothing while no listener is set.
        doRetry_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doClick(DoingClickListener.DO_RESET);
            }
        });
        // The message panel, its text and the button start hidden, and each state method shows
        // what it needs.
        doRetry_btn.setVisibility(android.view.View.GONE);
        onMessage_Layout.setVisibility(android.view.View.GONE);
        message_text.setVisibility(android.view.View.GONE);

        setDoing();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * 设置加载时的提示语
     *
     * @param onLoadMsg
     */
    public void setOnLoadMsg(String onLoadMsg) {
        this.onLoadMsg = onLoadMsg;
        // Unlike the success, error and no-data setters, this updates the visible loading text at
        // once.
        this.onLoadMsg_text.setText(onLoadMsg);

    }

    /**
     * 设置加载成功的提示语
     *
     * @param successMsg
     */
    public void setSuccessMsg(String successMsg) {
        this.successMsg = successMsg;
    }

    /**
     * 设置加载失败的提示语
     *
     * @param errorMsg
     */
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * 设置加载数据为空时的提示语
     *
     * @param noDateMsg
     */
    public void setNoDateMsg(String noDateMsg) {
        this.noDateMsg = noDateMsg;
    }

    /**
     * 设置重新加载的按钮文字
     *
     * @param retryBtnMsg
     */
    public void setRetryBtnMsg(String retryBtnMsg) {
        this.retryBtnMsg = retryBtnMsg;
        // Updates the visible button text at once.
        doRetry_btn.setText(retryBtnMsg);
    }

    /*******************************************************************************************************************
     * 按钮被点击的相应处理
     *****************************************************************************************************************/

    private void doClick(int what) {
        if (listener != null) {
            listener.onClick(what);
        }
    }

    /**
     * 按钮被点击时的连接器
     */
    public interface DoingClickListener {
        /**
         * The only action code sent, by the retry button.
         */
        public static int DO_RESET = 0;

        void onClick(int what);
    }

    private DoingClickListener listener;

    public DoingClickListener getListener() {
        return listener;
    }

    /**
     * Set this before calling setErr or setNotDate, because those decide the retry button's
     * visibility when they run.
     */
    public void setListener(DoingClickListener listener) {
        this.listener = listener;
    }

    public void setDoing() {
        // Only swaps the panels; the message text keeps whatever it last showed.
        ViewTools.showAnim(onLoad_Layout);
        ViewTools.hideAnim(onMessage_Layout);
    }

    public void setErr(String msg) {
        message_text.setVisibility(android.view.View.VISIBLE);
        ViewTools.showAnim(onMessage_Layout);
        ViewTools.hideAnim(onLoad_Layout);

        // Example: with error text E and msg "timeout", the text becomes E, a line break, then
        // timeout; a null msg leaves E alone.
        message_text.setText(msg == null ? errorMsg : (errorMsg + "\n" + msg));
        if (listener == null) {
            doRetry_btn.setVisibility(android.view.View.GONE);
        } else {
            doRetry_btn.setVisibility(android.view.View.VISIBLE);
        }
    }

    public void setErr() {
        setErr(null);
    }

    public void setNotDate() {
        message_text.setVisibility(android.view.View.VISIBLE);
        ViewTools.showAnim(onMessage_Layout);
        ViewTools.hideAnim(onLoad_Layout);
        // Shows the no-data text, with retry offered under the same listener rule as setErr.
        message_text.setText(noDateMsg);
        if (listener == null) {
            doRetry_btn.setVisibility(android.view.View.GONE);
        } else {
            doRetry_btn.setVisibility(android.view.View.VISIBLE);
        }
    }

    public void serSuccess() {
        message_text.setVisibility(android.view.View.VISIBLE);
        ViewTools.showAnim(onMessage_Layout);
        ViewTools.hideAnim(onLoad_Layout);
        message_text.setText(successMsg);
        // Success never offers retry, whatever listener is set.
        doRetry_btn.setVisibility(android.view.View.GONE);
    }


}
