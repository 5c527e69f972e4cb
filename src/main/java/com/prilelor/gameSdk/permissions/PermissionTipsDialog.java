/*
 * Shows a centred tips dialog whose single image button closes it and then notifies an optional
 * listener. The layout and the button are looked up by resource name in onCreate, so the button
 * field stays null until the dialog is first shown.
 */
package com.prilelor.gameSdk.permissions;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.prilelor.gameSdk.base.DcBaseDialog;

public class PermissionTipsDialog extends DcBaseDialog implements  View.OnClickListener{

    private Context mContext;

    private PermissionTipsDialogListener listener;

    private ImageView commit_btn;

    public PermissionTipsDialog(Context context){
        super(context);
        mContext = context;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gravity is set on the window attributes before the content view is set, so the dialog is
        // centred on screen.
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setContentView(getIdByName("prilelor_permissiontips_dialog", "layout"));
        commit_btn = (ImageView) findViewById("prilelor_permissiontips_btn");
        commit_btn.setOnClickListener(this);
    }

    public void setDialogListener(PermissionTipsDialogListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
         // The dialog dismisses before the listener runs, so the callback always sees it closed; a
         // missing listener just closes it.
         if(view.getId() == commit_btn.getId()){
             dismiss();
             if(listener!=null){
                 listener.onclick();
             }
         }
    }

  /**
   * A single callback, fired only by the confirm button.
   */
  public   interface PermissionTipsDialogListener{

      void onclick();
  }
}
