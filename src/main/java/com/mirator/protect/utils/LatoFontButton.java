/*
 * Button that applies the bundled Lato regular face from assets during construction. Constructors
 * that receive attributes call init(attrs), which reads the LatoTextFont styleable. The code-only
 * constructor calls init() with no attributes.
 */
package com.mirator.protect.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.mirator.protect.R;

public class LatoFontButton extends AppCompatButton {
    @Nullable
    String style;

    public LatoFontButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public LatoFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LatoFontButton(Context context) {
        super(context);
        init();
    }

    public void init(AttributeSet attrs) {
        // The styleable must declare the font attribute first, because only index 0 is read below.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.LatoTextFont);
        // The value is null when the layout does not set the attribute.
        style = typedArray.getString(0);
        // Regular, any other name and null all apply the same regular face, so style only records
        // what was requested.
        if(style != null){
            switch (style){
                case "Regular":
                    setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fontfamily/Lato-Regular.ttf"), Typeface.NORMAL);

                    break;
                default:
                    setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fontfamily/Lato-Regular.ttf"), Typeface.NORMAL);

            }
        }else {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fontfamily/Lato-Regular.ttf"), Typeface.NORMAL);

        }
        // Recycled after reading so the pooled TypedArray goes back to the system; it must not be
        // read after this call.
        typedArray.recycle();
    }

    public void init() {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fontfamily/Lato-Regular.ttf"), Typeface.NORMAL);

    }
}
