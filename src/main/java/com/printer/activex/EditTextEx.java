/*
 * An EditText that registers itself as its own TextWatcher and passes each text change, with the
 * full new text, to one optional callback. The callback is set through setTextChangeInterface, and
 * a new one replaces the old.
 */
package com.printer.activex;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class EditTextEx extends EditText implements TextWatcher {
    public interface TextChangeInterface {
        void textChanged(EditTextEx editText, String strText);
    }

    ;

    public void setTextChangeInterface(TextChangeInterface textChangeInterface) {
        this.textChangeInterface = textChangeInterface;
    }

    ;

    public TextChangeInterface textChangeInterface;

    public EditTextEx(Context context) {
        super(context);
        // Because the listener is registered in the constructor, every change reaches
        // onTextChanged, including text set by code through setText.
        this.addTextChangedListener(this);
    }


    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        // When no callback is set, changes are simply ignored.
        if (textChangeInterface != null) {
            textChangeInterface.textChanged(this, arg0.toString());
        }

    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {

    }

    @Override
    public void afterTextChanged(Editable arg0) {

    }
}
