/*
 * Inflates a minus button, a count text and a plus button into this LinearLayout and keeps the
 * count in num. setNum clamps num at 0 and copies it into the text. Both click handlers change num
 * through setNum and then pass the new value and TYPE_SUBTRACT or TYPE_ADD to the listener, if one
 * is set.
 */
package com.example.addandsub;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Round subtract / add counter: a minus button, the count and a plus button. The count never goes
 * below 0; each change is reported with the button that made it.
 */
public class CicleAddAndSubView extends LinearLayout {

    /**
     * Passed as the stype argument of onNumChange to tell which button made the change.
     */
    public static final int TYPE_SUBTRACT = 0;
    public static final int TYPE_ADD = 1;

    private TextView numText;
    /**
     * Starts at 0, while numText shows the layout's own text until setNum is first called.
     */
    private int num;
    private OnNumChangeListener onNumChangeListener;

    public CicleAddAndSubView(Context context) {
        this(context, null);
    }

    public CicleAddAndSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.add_sub_view, this, true);
        numText = (TextView) findViewById(R.id.num_text_id);
        findViewById(R.id.sub_btn_id).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // At 0 a press does nothing, so no callback fires; setNum's clamp alone would
                // still report an unchanged 0.
                if (num > 0) {
                    setNum(num - 1);
                    if (onNumChangeListener != null) {
                        onNumChangeListener.onNumChange(CicleAddAndSubView.this, TYPE_SUBTRACT, num);
                    }
                }
            }
        });
        findViewById(R.id.add_btn_id).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper bound: at Integer.MAX_VALUE, num + 1 wraps to a negative value, which
                // setNum stores as 0.
                setNum(num + 1);
                if (onNumChangeListener != null) {
                    onNumChangeListener.onNumChange(CicleAddAndSubView.this, TYPE_ADD, num);
                }
            }
        });
    }

    /**
     * Calls from outside do not notify the listener; negative input is stored as 0, e.g.
     * setNum(-3) shows 0.
     */
    public void setNum(int num) {
        this.num = Math.max(num, 0);
        numText.setText(String.valueOf(this.num));
    }

    public void setOnNumChangeListener(OnNumChangeListener onNumChangeListener) {
        this.onNumChangeListener = onNumChangeListener;
    }

    public interface OnNumChangeListener {
        /**
         * num is the value after the change.
         */
        void onNumChange(View view, int stype, int num);
    }
}
