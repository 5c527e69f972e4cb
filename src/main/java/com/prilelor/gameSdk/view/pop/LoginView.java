package com.prilelor.gameSdk.view.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;

public class LoginView extends BaseView{
    private EditText loginName;
    private EditText loginPW;
    public LoginView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Layout is inflated on the first attach rather than in the constructor; a later attach
        // finds it already there.
        if (getChildCount() == 0) {
            initView();
        }
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(getIdByName("testdialog", "layout"), this);
        // Posted so the account list is set up after the current attach pass, once the inflated
        // children exist.
        post(new Runnable() {
            @Override
            public void run() {
                initAccountList();
            }
        });
    }

    private void initAccountList(){

    }
}
