/*
 * Settings dialog that edits global display options, reports what changed to its caller through
 * extras on the result Intent, and then closes. Toggles reveal horizontal header and background
 * image pickers, which are built on first use, a radio group for how lines are shown, and a
 * floating-menu switch. Font and brightness sub-dialogs are launched for a result, and their
 * outcome is forwarded under "fontChange" or "lightChange". Many actions finish the dialog at
 * once. headerList and backgroundList come from the base class and stay null until their toggle is
 * first used.
 */
package ir.obsatra.attar_l2.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.nineoldandroids.mygs.FontUtil;

import ir.obsatra.apps.AllAppActivity;
import ir.obsatra.attar_l2.R;
import ir.obsatra.attar_l2.adapter.ImageChooserAdapter;
import ir.obsatra.attar_l2.db.SharedPriferencesHelper;
import ir.obsatra.attar_l2.musicplayer.PlayerActivity;
import ir.obsatra.attar_l2.util.ConfigImageChangeListener;
import ir.obsatra.attar_l2.util.CustomToast;
import ir.obsatra.attar_l2.util.GlobalVariable;

public class ConfigPopup extends ConfigPopupFunctionality implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ConfigImageChangeListener {
    /**
     * Shown or hidden by linesToggle; its listener writes LINES_SHOW_TYPE directly.
     */
    RadioGroup linesGroup;
    /**
     * LINES_SHOW_TYPE as it was when the dialog opened, refreshed after each saved change; the
     * group listener compares the global with it to decide whether to report a lines change.
     */
    int linesType;
    /**
     * Set true in initRadio just before the group listener is attached; the listener reports and
     * finishes only while it is true.
     */
    boolean radioInitialized=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_config);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        radioInitialized=false;
        AppCompatButton config_font=(AppCompatButton)findViewById(R.id.config_font);
        config_font.setOnClickListener(this);

        AppCompatButton config_adjust=(AppCompatButton)findViewById(R.id.config_adjust);
        config_adjust.setOnClickListener(this);

        AppCompatButton config_more=(AppCompatButton)findViewById(R.id.config_more);
        config_more.setOnClickListener(this);

        AppCompatButton close=(AppCompatButton)findViewById(R.id.close);
        close.setOnClickListener(this);

        FontUtil.getInstance().setMediumFont(close, config_font,config_adjust,config_more);
        initToggleButton();
        initRadio();
       // Read after initRadio; the group listener fires only on later user selections, so by then
       // this already holds the value at open.
       linesType= GlobalVariable.LINES_SHOW_TYPE;
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    /**
     * Points all four toggles at onCheckedChanged, which tells them apart by view id.
     */
    public void initToggleButton(){
        ToggleButton headerToggle=(ToggleButton)findViewById(R.id.test_toggle);
        headerToggle.setOnCheckedChangeListener(this);

        ToggleButton backgroundToggle=(ToggleButton)findViewById(R.id.background_toggle);
        backgroundToggle.setOnCheckedChangeListener(this);

        ToggleButton floatingMenueToggle=(ToggleButton)findViewById(R.id.floatingMenueToggle);
        // The stored state is applied before the listener is attached, so restoring it does not
        // save, show a toast and close the dialog.
        floatingMenueToggle.setChecked(GlobalVariable.FLOATING_MENUE_TEMP);
        floatingMenueToggle.setOnCheckedChangeListener(this);
        // Hidden below Honeycomb, and also whenever FLOATING_MENUE and FLOATING_MENUE_TEMP differ.
        if (Build.VERSION.SDK_INT< Build.VERSION_CODES.HONEYCOMB || GlobalVariable.FLOATING_MENUE!=GlobalVariable.FLOATING_MENUE_TEMP)
           floatingMenueToggle.setVisibility(View.GONE);

        ToggleButton linesToggle=(ToggleButton)findViewById(R.id.linesToggle);
        linesToggle.setOnCheckedChangeListener(this);
        FontUtil.getInstance().setMediumFont(headerToggle,backgroundToggle,floatingMenueToggle,linesToggle);
    }
    public void initRadio(){
        linesGroup=(RadioGroup)findViewById(R.id.lines_group);

        AppCompatRadioButton upperLines=(AppCompatRadioButton)findViewById(R.id.radio_upper);
        AppCompatRadioButton lineInList=(AppCompatRadioButton)findViewById(R.id.radio_and_list);
        AppCompatRadioButton lower=(AppCompatRadioButton)findViewById(R.id.radio_list);

        FontUtil.getInstance().setLargeFont(upperLines,lineInList,lower);

        // Checks the button for the current mode (1 upperLines, 2 lineInList, 3 lower) before any
        // listener exists, so it is not treated as a user choice; any other value checks none.
        switch (GlobalVariable.LINES_SHOW_TYPE){
            case 1:upperLines.toggle();break;
            case 2:lineInList.toggle();break;
            case 3:lower.toggle();break;
        }

        radioInitialized=true;
        linesGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The global is written at once, even when the mode ends up unchanged; any id
                // other than the first two maps to 3.
                if (checkedId==R.id.radio_upper)
                    GlobalVariable.LINES_SHOW_TYPE=1;
                else if (checkedId==R.id.radio_and_list)
                    GlobalVariable.LINES_SHOW_TYPE=2;
                else
                    GlobalVariable.LINES_SHOW_TYPE=3;

                if (radioInitialized){
                    // Only a real change is reported: opening with 2 and picking 3 puts
                    // linesChange=true in the result, saves LINE_CHANGE and sets linesType to 3.
                    // Picking the mode already set just closes the dialog.
                    if(linesType!=GlobalVariable.LINES_SHOW_TYPE) {
                        Intent intent = new Intent();
                        intent.putExtra("linesChange", true);
                        setResult(RESULT_OK, intent);
                        SharedPriferencesHelper.getInstance().saveChanges(GlobalVariable.LINE_CHANGE);
                        linesType=GlobalVariable.LINES_SHOW_TYPE;
                    }
                    finish();
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        // Font and adjust open sub-dialogs whose outcome arrives in onActivityResult; the last two
        // cases start another screen and close this one without setting a result.
        switch (v.getId()){
            case R.id.config_font:
                Intent intent=new Intent(this, FontPopUpActivity.class);
                startActivityForResult(intent,GlobalVariable.changeFontRequestCode);
                break;
            case R.id.config_adjust:
                Intent i=new Intent(this, AdjusPopup.class);
                startActivityForResult(i,GlobalVariable.changeBrightnessRequestCode);
                break;
            case R.id.config_more:
                Intent playerIntent=new Intent(this, PlayerActivity.class);
                startActivity(playerIntent);
                finish();
                break;
            case R.id.close:
                startActivity(new Intent(this, AllAppActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.test_toggle:
                // Built only on the first toggle; later toggles reuse the list and change only its
                // visibility.
                if (headerList==null){
                    // The order of this array is the order of the thumbnails in the horizontal
                    // list.
                    int[] imageResource =new int[]{R.drawable.header1,R.drawable.header2,R.drawable.header3
                    ,R.drawable.header4,R.drawable.header5,R.drawable.header6,R.drawable.header7,R.drawable.header8
                    ,R.drawable.header9,R.drawable.header13,R.drawable.header15,R.drawable.header17,R.drawable.header19
                            ,R.drawable.header21,R.drawable.header23,R.drawable.header25,R.drawable.header27,R.drawable.header29
                            ,R.drawable.header33,R.drawable.header36,R.drawable.header41};
                    headerList=(RecyclerView)findViewById(R.id.headerRecview);
                    // This activity implements ConfigImageChangeListener and is handed to the
                    // adapter, which ties a pick to headerChange or backgroundChange below.
                    ImageChooserAdapter adapter = new ImageChooserAdapter(imageResource, GlobalVariable.IMAGE_TYPE_HEADER,this);
                    headerList.setAdapter(adapter);
                    LinearLayoutManager manager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
                    headerList.setLayoutManager(manager);
                    headerList.setHasFixedSize(true);
                    headerList.setItemAnimator(new DefaultItemAnimator());
                }

                 // The visibility change runs 200 ms later on a Handler; each posted run keeps its
                 // own isChecked, so after a quick on-off the runs apply in order and the last one
                 // wins.
                 new Handler().postDelayed(new Runnable() {
                     @Override
                     public void run() {
                         if(isChecked)
                             headerList.setVisibility(View.VISIBLE);
                         else
                             headerList.setVisibility(View.GONE);
                     }
                 },200);
                 break;
            case R.id.background_toggle:
                // Same one-time build as the header picker, with the background images and
                // IMAGE_TYPE_BACKGROUND.
                if (backgroundList==null){
                    int[] imageResource =new int[]{R.drawable.p1,R.drawable.p3,R.drawable.p4
                            ,R.drawable.p5,R.drawable.p6,R.drawable.pict1,R.drawable.picd4_1
                            ,R.drawable.p2,R.drawable.p7,R.drawable.p8
                            ,R.drawable.p9,R.drawable.p10,R.drawable.p11,R.drawable.p12
                            ,R.drawable.picd1,R.drawable.picd2,R.drawable.picd3,R.drawable.picd4
                            ,R.drawable.picd5,R.drawable.picd6,R.drawable.picd7
                            ,R.drawable.picd8,R.drawable.picd9,R.drawable.picd10,R.drawable.picd11
                            ,R.drawable.picd12,R.drawable.picd13,R.drawable.picd14,R.drawable.picd15
                            ,R.drawable.picd16,R.drawable.picd17,R.drawable.picd18,R.drawable.picd19};
                    backgroundList=(RecyclerView)findViewById(R.id.backgroundRecview);
                    ImageChooserAdapter adapter = new ImageChooserAdapter(imageResource,GlobalVariable.IMAGE_TYPE_BACKGROUND,this);
                    backgroundList.setAdapter(adapter);
                    LinearLayoutManager manager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
                    backgroundList.setLayoutManager(manager);
                    backgroundList.setHasFixedSize(true);
                    backgroundList.setItemAnimator(new DefaultItemAnimator());
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(isChecked)
                            backgroundList.setVisibility(View.VISIBLE);
                        else
                            backgroundList.setVisibility(View.GONE);
                    }
                },200);
                break;
            case R.id.floatingMenueToggle:
                // Only the TEMP flag changes, so the two floating-menu flags now differ, and as
                // long as they do, the next open hides this toggle through the check in
                // initToggleButton.
                GlobalVariable.FLOATING_MENUE_TEMP=isChecked;
                SharedPriferencesHelper.getInstance().saveChanges(GlobalVariable.MENU_CHANGE);
                CustomToast.getInstance().ShowToast(this,R.string.setting_auto_updated, R.drawable.ic_done_white_24dp);

                Intent intent = new Intent();
                intent.putExtra("menuChanged", true);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.linesToggle:
                // Only shows or hides the group; nothing is saved and the dialog stays open.
                if(isChecked)
                    linesGroup.setVisibility(View.VISIBLE);
                else
                    linesGroup.setVisibility(View.GONE);
                break;
            default:
                // Any other compound button closes the dialog without setting a result.
                finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
         // A font OK sets fontChange, finishes, then returns because the code is not the
         // brightness one. A brightness OK sets lightChange and falls through to finish. An OK
         // under any other request code returns and leaves the dialog open. Any result that is not
         // OK also finishes.
         if (resultCode==RESULT_OK){

             if(requestCode==GlobalVariable.changeFontRequestCode){

                 Intent intent = new Intent();
                 intent.putExtra("fontChange", true);
                 setResult(RESULT_OK, intent);
                 finish();
             }
             if(requestCode==GlobalVariable.changeBrightnessRequestCode){

                 Intent intent = new Intent();
                 intent.putExtra("lightChange", true);
                 setResult(RESULT_OK, intent);
             } else
                 return;

         }
        finish();
    }

    @Override
    public void headerChange() {

        Intent intent = new Intent();
        intent.putExtra("headerChange", true);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void backgroundChange() {

        Intent intent = new Intent();
        intent.putExtra("backgroundChange", true);
        setResult(RESULT_OK,intent);
        finish();
    }
}
