/*
 * An editable text field that, unless shown in the layout editor, takes its typeface from
 * Function.getTypeFace for its context; each of the three constructors stores the context before
 * init(), because init() reads it.
 */
package com.galroro.filemanager.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.galroro.filemanager.helper.Function;

public class CEditText extends AppCompatEditText {

    private final Context context;

    public CEditText(Context context) {
        super(context);

        this.context = context;
        // init() runs from the constructors except in the layout editor preview, where
        // isInEditMode() is true.
        if (!isInEditMode())
            init();
    }

    public CEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        if (!isInEditMode())
            init();
    }

    public CEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        if (!isInEditMode())
            init();
    }

    /**
     * Any exception while getting or applying the typeface is caught here, so the field keeps its
     * default typeface and inflation goes on.
     */
    public void init() {
        try {
            setTypeface(Function.getTypeFace(context));
        } catch (Exception e) {
        }
    }
}
