/*
 * Text view that takes its typeface from the set MyApplication holds statically, selected by an
 * integer styled attribute. Every constructor ends in init, which reads the integer, recycles the
 * attribute array, and outside the layout editor maps 1 regular, 2 bold, 3 condensed bold, 4
 * italic and 5 semi-bold; other values use regular.
 */
package com.prilezo.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.prilezo.R;
import com.prilezo.utils.MyApplication;

public class OpenSansTextView extends AppCompatTextView {

    /**
     * Meaningful only during init; recycled there, so later reads are invalid.
     */
    private TypedArray typedArray = null;

    public OpenSansTextView(Context context) {
        super(context);
        init(null, 0);
    }

    public OpenSansTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public OpenSansTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        int fontType = 0;
        try {
            typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.OpenSansTextView, defStyle, 0);
            // Reads index 0 of the OpenSansTextView styleable, giving 0 when the layout leaves it
            // out.
            fontType = typedArray.getInteger(0, 0);
        } finally {
            // Placing recycle in finally frees the array whether or not reading succeeds; null
            // means it was never obtained.
            if (null != typedArray) {
                typedArray.recycle();
            }
        }
        // Edit mode leaves the typeface unchanged so the layout editor can still render the view.
        if (!isInEditMode()) {
            switch (fontType) {
                case 1:
                    setTypeface(MyApplication.fontRegular);
                    break;
                case 2:
                    setTypeface(MyApplication.fontBold);
                    break;
                case 3:
                    setTypeface(MyApplication.fontCondBold);
                    break;
                case 4:
                    setTypeface(MyApplication.fontItalic);
                    break;
                case 5:
                    setTypeface(MyApplication.fontSemiBold);
                    break;
                // An unset attribute (0) or any code beyond 5 ends up with the regular face.
                default:
                    setTypeface(MyApplication.fontRegular);
                    break;
            }
        }
    }
}
