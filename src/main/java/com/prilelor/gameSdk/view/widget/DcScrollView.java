/*
 * Scroll view that caps its own height at a dp limit picked from the platform config's orientation
 * value, so taller content scrolls inside a bounded box.
 */
package com.prilelor.gameSdk.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.prilelor.gameSdk.utils.PlatformConfig;

public class DcScrollView extends ScrollView {

    private Context mContext;

    public DcScrollView(Context context) {
        this(context, null);
    }

    public DcScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DcScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //按屏幕方向配置限制最大高度
        try {
            // A missing key yields "0", so the 110dp cap is the default; any value other than "0"
            // or "1" leaves the parent's height spec unchanged.
            String layoutCode = PlatformConfig.getInstance().getData("orientation", "0");
            if(layoutCode.equals("0")) {
                int px = dp2px(110);
                // AT_MOST replaces the parent's spec outright, so the view can be shorter than the
                // cap but never taller, even when the parent offers more room.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(px, MeasureSpec.AT_MOST);
            }else if(layoutCode.equals("1")){
                int px = dp2px(280);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(px, MeasureSpec.AT_MOST);
            }
        } catch (Exception e) {
            // If reading the config fails, measurement still goes ahead with the original spec.
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    private int dp2px(int dp) {
        // The cast truncates: at density 1.5, 110dp gives 165px; at 2.75 it gives 302px.
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

}
