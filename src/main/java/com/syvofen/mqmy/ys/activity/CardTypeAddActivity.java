/*
 * Lets the user create or edit a card type, switch its status on or off, or delete it, sending
 * each action as a form POST to a server and reacting to the JSON reply. Values for an existing
 * card type arrive as intent string extras, and findViews copies them into the form. Each action
 * that reaches the server starts a new thread. That thread stores the reply's Tips and IsSuccess
 * strings in fields and then posts a message to the main-thread handler, which reads those fields,
 * so they must be set before the message is sent. Message 1 stands for a status toggle and 2 for
 * delete or save; when IsSuccess is "true" the activity returns RESULT_OK and finishes.
 */
package com.syvofen.mqmy.ys.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvofen.mqmy.R;
import com.syvofen.mqmy.util.HttpUtils;
import com.syvofen.mqmy.util.StringUtils;
import com.syvofen.mqmy.view.CustomDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * One click listener serves the header, delete, save and "more" views, and onClick tells them
 * apart by view id.
 */
public class CardTypeAddActivity extends BaseysAbstractActivity implements View.OnClickListener {
    public HeaderysTitleLayout titleLayout;
    public TextView deletetv,preservetv;
    public ScrollView cardscroll;
    public EditText cardname, cardterm, cardmoney, cardgivemoney;
    public EditText cardservice, cardproduct;
    public RelativeLayout cardtypemore;
    public LinearLayout cardtypemorel;
    public EditText cardtypescost, cardtypezcost,cardintegral,cardintegraltoo;
    public EditText cardconsume,cardmeal,cardmoneytoo,cardstate;

    /**
     * Flag for the extra-fields panel: 1 means the next tap shows the panel, 0 means the next tap
     * hides it.
     */
    public int more = 1;
    /**
     * Copies of the intent extras read in findViews; each is null when the caller did not pass it,
     * and only non-empty ones reach the form.
     */
    private String getaddtype,getupshopcode,getupuniqcode,getupstatus,getupname,getupexpdatespan,getupopenamount;
    private String getupgifamount,getupservicesdiscount,getupproductdiscount,getuppaidcost,getupgivecost,getupopenintegral;
    private String getuprenewalintegral,getupconsumptionintegral,getuppackageintegral,getuprenewamount,getupremark;
    /**
     * Status value sent with the toggle request, the opposite of the incoming upstatus, so 1
     * becomes 0 and 0 becomes 1; it stays 0 when upstatus is empty or any other number.
     */
    private int statusval;
    /**
     * Tips and IsSuccess from the latest server reply, written by a worker thread just before it
     * posts to handler and read there on the main thread.
     */
    private String getTips,getissuccess;

    @Override
    protected void setLayoutView() {
        setContentView(R.layout.config_card_type_add);
    }

    @Override
    protected void findViews() {
        // findViewById only finds these views once setContentView in setLayoutView has run, so
        // that call has to come first.
        titleLayout =  findViewById(R.id.title_bar_card_type_add);
        deletetv = findViewById(R.id.card_type_delete);
        preservetv = findViewById(R.id.card_type_preserve);
        cardscroll = findViewById(R.id.card_type_scroll);
        cardname = findViewById(R.id.card_type_name);
        cardterm = findViewById(R.id.card_type_term);
        cardmoney = findViewById(R.id.card_type_k_money);
        cardgivemoney = findViewById(R.id.card_type_z_money);
        cardservice = findViewById(R.id.card_type_service);
        cardproduct = findViewById(R.id.card_type_product);
        cardtypemore = findViewById(R.id.card_type_more);
        cardtypemorel = findViewById(R.id.card_type_more_l);
        cardtypescost = findViewById(R.id.card_type_s_cost);
        cardtypezcost = findViewById(R.id.card_type_z_cost);
        cardintegral = findViewById(R.id.card_type_k_integral);
        cardintegraltoo = findViewById(R.id.card_type_s_integral);
        cardconsume = findViewById(R.id.card_type_x_integral);
        cardmeal = findViewById(R.id.card_type_t_integral);
        cardmoneytoo = findViewById(R.id.card_type_cont_money);
        cardstate = findViewById(R.id.card_type_describe);
        // Every extra is read as a String, so callers must pass strings even for numbers and
        // status codes, or getStringExtra returns null.
        Intent intent = getIntent();
        getaddtype = intent.getStringExtra("addtype");
        getupshopcode = intent.getStringExtra("upshopcode");
        getupuniqcode = intent.getStringExtra("upuniqcode");
        getupstatus = intent.getStringExtra("upstatus");
        getupname = intent.getStringExtra("upname");
        getupexpdatespan = intent.getStringExtra("upexpdatespan");
        getupopenamount = intent.getStringExtra("upopenamount");
        getupgifamount = intent.getStringExtra("upgifamount");
        getupservicesdiscount = intent.getStringExtra("upservicesdiscount");
        getupproductdiscount = intent.getStringExtra("upproductdiscount");
        getuppaidcost = intent.getStringExtra("uppaidcost");
        getupgivecost = intent.getStringExtra("upgivecost");
        getupopenintegral = intent.getStringExtra("upopenintegral");
        getuprenewalintegral = intent.getStringExtra("uprenewalintegral");
        getupconsumptionintegral = intent.getStringExtra("upconsumptionintegral");
        getuppackageintegral = intent.getStringExtra("uppackageintegral");
        getuprenewamount = intent.getStringExtra("uprenewamount");
        getupremark = intent.getStringExtra("upremark");
        // addtype 1 hides the delete button and any other number shows it; an empty or missing
        // addtype leaves the layout's own visibility, and non-numeric text makes parseInt throw
        // NumberFormatException.
        if (StringUtils.isNotEmpty(getaddtype)){
            int type = Integer.parseInt(getaddtype);
            if (type == 1){
                deletetv.setVisibility(View.GONE);
            }else {
                deletetv.setVisibility(View.VISIBLE);
            }
        }
        // Status 1 sets statusval to 0 and labels the header's right text "禁用"; status 0 does the
        // reverse with "启用", so the label names the action a tap will send, and the handler later
        // picks its branch from this label.
        if (StringUtils.isNotEmpty(getupstatus)){
            int iszt = Integer.parseInt(getupstatus);
            if (iszt == 1){
                statusval = 0;
                titleLayout.setRightTitle("禁用",R.color.red);
            }else if (iszt == 0){
                statusval = 1;
                titleLayout.setRightTitle("启用",R.color.red);
            }
        }
        // Only non-empty values are copied, so a field left out of the intent keeps whatever the
        // layout gives it.
        if (StringUtils.isNotEmpty(getupname)){
            cardname.setText(getupname);
        }
        if (StringUtils.isNotEmpty(getupexpdatespan)){
            cardterm.setText(getupexpdatespan);
        }
        if (StringUtils.isNotEmpty(getupopenamount)){
            cardmoney.setText(getupopenamount);
        }
        if (StringUtils.isNotEmpty(getupgifamount)){
            cardgivemoney.setText(getupgifamount);
        }
        if (StringUtils.isNotEmpty(getupservicesdiscount)){
            cardservice.setText(getupservicesdiscount);
        }
        if (StringUtils.isNotEmpty(getupproductdiscount)){
            cardproduct.setText(getupproductdiscount);
        }
        if (StringUtils.isNotEmpty(getuppaidcost)){
            cardtypescost.setText(getuppaidcost);
        }
        if (StringUtils.isNotEmpty(getupgivecost)){
            cardtypezcost.setText(getupgivecost);
        }
        if (StringUtils.isNotEmpty(getupopenintegral)){
            cardintegral.setText(getupopenintegral);
        }
        if (StringUtils.isNotEmpty(getuprenewalintegral)){
            cardintegraltoo.setText(getuprenewalintegral);
        }
        if (StringUtils.isNotEmpty(getupconsumptionintegral)){
            cardconsume.setText(getupconsumptionintegral);
        }
        if (StringUtils.isNotEmpty(getuppackageintegral)){
            cardmeal.setText(getuppackageintegral);
        }

        if (StringUtils.isNotEmpty(getuprenewamount)){
            cardmoneytoo.setText(getuprenewamount);
        }
        if (StringUtils.isNotEmpty(getupremark)){
            cardstate.setText(getupremark);
        }
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // The title is fixed text, the same for adding and editing.
        titleLayout.setTitle("会员卡类型");
        titleLayout.setTitleGravity(Gravity.CENTER);
        cardscroll.setVerticalScrollBarEnabled(false);
    }

    @Override
    protected void setListener() {
        // Registers this activity for header clicks; onClick handles the ids left_image_one_nclick
        // and right_text next to the three views registered below.
        titleLayout.setHeaderOnClickListener(this);
        deletetv.setOnClickListener(this);
        preservetv.setOnClickListener(this);
        cardtypemore.setOnClickListener(this);
    }

    @Override
    protected void fetchData() {

    }

    @Override
    public void onClick(View v) {
        // Ids not listed in a case fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.left_image_one_nclick:
                // Closes without calling setResult, so the caller sees the default RESULT_CANCELED
                // rather than RESULT_OK.
                finish();
                break;
            case R.id.right_text:
                // Network calls must not run on the main thread, so the toggle request runs on its
                // own new Thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("UniqCode", getupuniqcode);
                            params.put("IsDisplay", Constant.IsDisplay);
                            params.put("ShopCode", getupshopcode);
                            // statusval is the value chosen in findViews, e.g. upstatus "1" sends
                            // StatusVal "0".
                            params.put("StatusVal", statusval + "");
                            String strResult = HttpUtils.submitPostData("https://cards.example:446/PC/CardCategory/EnableOrStop", Constant.getMyBase, params, "utf-8");
                            System.out.println(strResult);
                            // A reply that is not JSON, or lacks Tips or IsSuccess, throws here;
                            // the catch below then only prints the trace, no message is posted,
                            // and the screen shows no feedback.
                            JSONObject demoJson = new JSONObject(strResult);
                            getTips = demoJson.getString("Tips");
                            getissuccess = demoJson.getString("IsSuccess");

                            // Both fields are assigned before the send, so the handler sees this
                            // reply's values.
                            Message msg = Message.obtain();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }).start();
                break;
            case R.id.card_type_delete:
                // Delete needs a confirmation first; the request starts only from the positive
                // button.
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setMessage("确定要删除该会员卡类型？");
                builder.setTitle("提示");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    HashMap<String, String> params = new HashMap<String, String>();
                                    params.put("UniqCode", getupuniqcode);
                                    params.put("IsDisplay", Constant.IsDisplay);
                                    params.put("ShopCode", getupshopcode);
                                    // Delete sends the same UniqCode, IsDisplay and ShopCode keys
                                    // as the toggle, without StatusVal.
                                    String strResult = HttpUtils.submitPostData("https://cards.example:446/PC/CardCategory/Delete", Constant.getMyBase, params, "utf-8");
                                    System.out.println(strResult);
                                    JSONObject demoJson = new JSONObject(strResult);
                                    getTips = demoJson.getString("Tips");
                                    getissuccess = demoJson.getString("IsSuccess");

                                    Message msg = Message.obtain();
                                    msg.what = 2;
                                    handler.sendMessage(msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                        // The dialog closes at once while the request still runs; the outcome
                        // arrives later through the handler as message 2.
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling only closes the dialog; nothing is sent.
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            case R.id.card_type_preserve:
                // Empty discount fields count as 0.0 for the range check below; one that is no
                // number is refused with the same message as one out of range.
                double dservice = 0.0;
                double dproduct = 0.0;
                // Parsing comes before the name and term checks, so with an empty name and a
                // service discount of "abc" the user sees the discount message first.
                try {
                    if (StringUtils.isNotEmpty(cardservice.getText().toString())){
                        dservice = Double.parseDouble(cardservice.getText().toString());
                    }
                    if (StringUtils.isNotEmpty(cardproduct.getText().toString())){
                        dproduct = Double.parseDouble(cardproduct.getText().toString());
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(this,"服务、产品折扣请输入正确格式!",Toast.LENGTH_SHORT).show();
                    // break leaves the switch here, so no request is sent.
                    break;
                }
                if (StringUtils.isEmpty(cardname.getText().toString())){
                    Toast.makeText(this,"请输入卡类型名称!",Toast.LENGTH_SHORT).show();
                }else if (StringUtils.isEmpty(cardterm.getText().toString())||cardterm.getText().toString().equals("0")){
                    Toast.makeText(this,"请输入不为0的有效期!",Toast.LENGTH_SHORT).show();
                }else if (dservice >1||dproduct>1){
                    Toast.makeText(this,"服务、产品折扣请输入正确格式!",Toast.LENGTH_SHORT).show();
                }else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                HashMap<String, String> params = new HashMap<String, String>();
                                // UniqCode is sent only when the intent carried one; otherwise the
                                // request has no UniqCode key at all.
                                if (StringUtils.isNotEmpty(getupuniqcode)){
                                    params.put("UniqCode",getupuniqcode);
                                }
                                // Name and ExpDateSpan go as typed, since the checks above already
                                // refused them when empty.
                                params.put("Name",cardname.getText().toString());
                                params.put("ExpDateSpan",cardterm.getText().toString());
                                // Each optional numeric field is sent as typed, or as "0" when
                                // empty, so every key but UniqCode is present; e.g. an empty open
                                // amount sends OpenAmount=0.
                                if (StringUtils.isNotEmpty(cardmoney.getText().toString())){
                                    params.put("OpenAmount",cardmoney.getText().toString());
                                }else {
                                    params.put("OpenAmount","0");
                                }
                                if (StringUtils.isNotEmpty(cardgivemoney.getText().toString())){
                                    params.put("GifAmount",cardgivemoney.getText().toString());
                                }else {
                                    params.put("GifAmount","0");
                                }
                                // The discount texts are read again here instead of using dservice
                                // and dproduct, so the raw text is sent, e.g. ".9" stays ".9".
                                if (StringUtils.isNotEmpty(cardservice.getText().toString())){
                                    params.put("ServicesDiscount",cardservice.getText().toString());
                                }else {
                                    params.put("ServicesDiscount","0");
                                }
                                if (StringUtils.isNotEmpty(cardproduct.getText().toString())){
                                    params.put("ProductDiscount",cardproduct.getText().toString());
                                }else {
                                    params.put("ProductDiscount","0");
                                }
                                if (StringUtils.isNotEmpty(cardtypescost.getText().toString())){
                                    params.put("PaidCost",cardtypescost.getText().toString());
                                }else {
                                    params.put("PaidCost","0");
                                }
                                if (StringUtils.isNotEmpty(cardtypezcost.getText().toString())){
                                    params.put("GiveCost",cardtypezcost.getText().toString());
                                }else {
                                    params.put("GiveCost","0");
                                }
                                if (StringUtils.isNotEmpty(cardintegral.getText().toString())){
                                    params.put("OpenIntegral",cardintegral.getText().toString());
                                }else {
                                    params.put("OpenIntegral","0");
                                }
                                if (StringUtils.isNotEmpty(cardintegraltoo.getText().toString())){
                                    params.put("RenewalIntegral",cardintegraltoo.getText().toString());
                                }else {
                                    params.put("RenewalIntegral","0");
                                }
                                if (StringUtils.isNotEmpty(cardconsume.getText().toString())){
                                    params.put("ConsumptionIntegral",cardconsume.getText().toString());
                                }else {
                                    params.put("ConsumptionIntegral","0");
                                }
                                if (StringUtils.isNotEmpty(cardmeal.getText().toString())){
                                    params.put("PackageIntegral",cardmeal.getText().toString());
                                }else {
                                    params.put("PackageIntegral","0");
                                }
                                if (StringUtils.isNotEmpty(cardmoneytoo.getText().toString())){
                                    params.put("RenewAmount",cardmoneytoo.getText().toString());
                                }else {
                                    params.put("RenewAmount","0");
                                }
                                if (StringUtils.isNotEmpty(cardstate.getText().toString())){
                                    params.put("Remark",cardstate.getText().toString());
                                }else {
                                    // Remark falls back to an empty string, not "0", unlike the
                                    // numeric fields above.
                                    params.put("Remark","");
                                }
                                // The same reply handling as delete follows: any exception is only
                                // printed and no message reaches the handler.
                                String strResult = HttpUtils.submitPostData("https://cards.example:446/PC/CardCategory/AddOrUpdate", Constant.getMyBase, params, "utf-8");
                                System.out.println(strResult);
                                JSONObject demoJson = new JSONObject(strResult);
                                getTips = demoJson.getString("Tips");
                                getissuccess = demoJson.getString("IsSuccess");
                                Message msg = Message.obtain();
                                // Save shares what = 2 with delete, because both end the same way:
                                // toast, then RESULT_OK and finish if the server took it.
                                msg.what = 2;
                                handler.sendMessage(msg);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
                break;
            case R.id.card_type_more:
                // Each tap flips the flag and the panel together, so the two stay in step: from 1
                // the panel is shown and the flag set to 0, from 0 it is hidden and the flag set
                // back to 1.
                if (more == 1) {
                    more = 0;
                    cardtypemorel.setVisibility(View.VISIBLE);
                } else {
                    more = 1;
                    cardtypemorel.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Built during construction with no Looper argument, it binds to the main thread's looper, so
     * its callback runs where views and toasts may be used.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 1 comes only from the status toggle request.
            if (msg.what == 1) {
                // The branch follows the label now shown, not statusval. The label is flipped, and
                // the screen closes with RESULT_OK, only when IsSuccess is the string "true". Either
                // way the server's Tips is shown.
                if (titleLayout.righttext.getText().toString().equals("禁用")){
                    // getissuccess is non-null here, since a message is posted only after both
                    // fields were read from the reply.
                    if (getissuccess.equals("true")){
                        titleLayout.setRightTitle("启用",R.color.red);
                    }
                    // The toast is shown before finish, so the server's Tips stays visible as the
                    // screen closes.
                    Toast.makeText(CardTypeAddActivity.this, getTips, Toast.LENGTH_SHORT).show();
                    if (getissuccess.equals("true")){
                        // An empty result intent: the caller learns that something changed, not
                        // what.
                        Intent intent = new Intent();
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                }else {
                    // This branch covers the "启用" label and also a header with no label set, which
                    // happens when upstatus was empty.
                    if (getissuccess.equals("true")){
                        titleLayout.setRightTitle("禁用",R.color.red);
                    }
                    Toast.makeText(CardTypeAddActivity.this, getTips, Toast.LENGTH_SHORT).show();
                    if (getissuccess.equals("true")){
                        Intent intent = new Intent();
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                }
            }
            // Delete and save close with RESULT_OK only when the server took them; on a failure
            // its Tips is shown and the screen stays open with what was typed.
            if (msg.what == 2) {
                Toast.makeText(CardTypeAddActivity.this, getTips, Toast.LENGTH_SHORT).show();
                // A reply whose IsSuccess is anything other than the exact string "true", such as
                // "True" or "false", counts as failure.
                if (getissuccess.equals("true")){
                    Intent intent = new Intent();
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // in a plain Handler.
            return false;
        }
    });
}
