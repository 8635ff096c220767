/*
 * Runs an order form for one Note taken from the intent extra named data. It shows the item's
 * picture, name and price, prefills contact fields from the stored user, and keeps the buy button
 * enabled only while name, address, quantity and phone are all filled. Editing the quantity
 * recomputes the total, the unit price sent with the order and the points line. payOrder posts the
 * order; after the user confirms the dialog, it saves the address, phone and name back to the
 * profile and closes with RESULT_OK.
 */
package com.solnelix.android.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.Config;
import com.solnelix.android.entity.Note;
import com.solnelix.android.entity.User;
import com.solnelix.android.entity.UserResult;
import com.solnelix.android.service.tong.ServiceFinished;
import com.solnelix.android.utils.NetImageTools;

public class HjOrderActivity extends Base {
    private Note note;
    private TextView tvName, tvPrice, tvAddress, tvAllPrice, tvTips, tvPoint;
    private Button btnBuy;
    private EditText etName, etAddress, etNum, etTel;
    private User user;
    private String nowPrice;
    private ImageView headimg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);
        // The extra must be a Note, since every view below reads from it. getLanguage serves as
        // the unit price string throughout, with getTuangouPrice as the optional group price.
        note = (Note) getIntent().getSerializableExtra("data");
        headimg = (ImageView) findViewById(R.id.headimg);
        tvName = (TextView) findViewById(R.id.name);
        tvPrice = (TextView) findViewById(R.id.price);
        tvAddress = (TextView) findViewById(R.id.address);
        btnBuy = (Button) findViewById(R.id.buy);
        tvAllPrice = (TextView) findViewById(R.id.allPrice);
        NetImageTools.getInstance().setImage(headimg, R.drawable.qz_icon_default_photo, NetImageTools.getRealUrl(note.getPicture(20)));
        tvName.setText(note.getType());
        // A positive group price switches the label to show both prices and the six-unit
        // threshold; null or zero shows the unit price alone.
        if(note.getTuangouPrice()!=null&&note.getTuangouPrice()>0){
            tvPrice.setText("单价：￥" + note.getLanguage()+" 团购价：￥"+note.getTuangouPrice()+"(6支以上)");
        }else{
            tvPrice.setText("￥" + note.getLanguage());
        }

        btnBuy = (Button) findViewById(R.id.buy);
        tvAddress.setText(note.getTag());
        etName = (EditText) findViewById(R.id.contactName);
        etAddress = (EditText) findViewById(R.id.contactAddress);
        etNum = (EditText) findViewById(R.id.contactNum);
        etTel = (EditText) findViewById(R.id.contactTel);
        user = Config.getAppConfig(this).getUser();
        etName.setText(user.getNickname());
        etTel.setText(user.getTel());
        tvPoint = (TextView) findViewById(R.id.point);
        tvPoint.setText("*购买获得等额积分");
        if (user.getCity() != null) {
            etAddress.setText(user.getCity());
        }
        // Starts disabled because toChange only runs on text edits, and the fields above were
        // filled before any watcher was attached, so the button stays off until one of the four
        // fields changes.
        btnBuy.setEnabled(false);
        TextWatcher mTextWatcher = new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                toChange();
            }
        };
        tvTips = (TextView) findViewById(R.id.tips);
        // An empty or missing unit price marks a pre-order: price, total, points and the paid row
        // are hidden and the tip text changes; otherwise all four are shown.
        if(note.getLanguage()==null||"".equals(note.getLanguage())){
            tvTips.setText("*预定酒款到货客服会电话联系您");
            tvPoint.setVisibility(View.GONE);
            tvAllPrice.setVisibility(View.GONE);
            tvPrice.setVisibility(View.GONE);
            findViewById(R.id.shifu).setVisibility(View.GONE);
        }else{
            tvTips.setText("*市区内一小时内即可送达");
            tvPoint.setVisibility(View.VISIBLE);
            tvAllPrice.setVisibility(View.VISIBLE);
            tvPrice.setVisibility(View.VISIBLE);
            findViewById(R.id.shifu).setVisibility(View.VISIBLE);
        }
        etAddress.addTextChangedListener(mTextWatcher);
        etName.addTextChangedListener(mTextWatcher);
        etTel.addTextChangedListener(mTextWatcher);
        // Quantity edits also refresh the button state before pricing, then set nowPrice, the
        // value payOrder sends.
        etNum.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                toChange();
                // Pre-orders send 0 as the price and show no total.
                if(note.getLanguage()==null||"".equals(note.getLanguage())){
                    nowPrice="0";
                }else{
                    if(note.getTuangouPrice()!=null&&note.getTuangouPrice()>0){
                        // An empty quantity leaves the total, the points line and nowPrice as they
                        // were.
                        if (!etNum.getText().toString().trim().equals("")) {
                            int quantity = Integer.parseInt(etNum.getText().toString().trim());
                            // At six or more the group price applies. With a group price of 50 and
                            // a unit price of 60, quantity 6 gives 6 × 50 = 300 and nowPrice 50,
                            // while quantity 5 gives 5 × 60 = 300 and nowPrice 60.
                            if(quantity>=6){
                                int price=note.getTuangouPrice();
                                tvAllPrice.setText("￥" + (price*quantity));
                                nowPrice=""+note.getTuangouPrice();
                                tvPoint.setText("*购买获得"+(price*quantity)+"积分");
                            }else{
                                int price=Integer.parseInt(note.getLanguage());
                                tvAllPrice.setText("￥" + (price*quantity));
                                nowPrice=""+price;
                                tvPoint.setText("*购买获得"+(price*quantity)+"积分");
                            }
                        }
                    }else{
                        if (!etNum.getText().toString().trim().equals("")) {
                            int quantity = Integer.parseInt(etNum.getText().toString().trim());
                            int price=Integer.parseInt(note.getLanguage());
                            tvAllPrice.setText("￥" + (price*quantity));
                            nowPrice=""+price;
                            tvPoint.setText("*购买获得"+(price*quantity)+"积分");
                        }
                    }

                }
            }
        });
    }


    /**
     * All four fields must hold non-blank text after trimming; spaces alone keep the button
     * disabled.
     */
    public void toChange() {
        if (!etTel.getText().toString().trim().equals("") && !etName.getText().toString().trim().equals("") && !etAddress.getText().toString().trim().equals("") && !etNum.getText().toString().trim().equals("")) {
            btnBuy.setEnabled(true);
        } else {
            btnBuy.setEnabled(false);
        }
    }

    /**
     * The View parameter matches Android's layout click-handler signature. nowPrice is set only
     * from quantity edits, and the button can be enabled only once the quantity is non-blank.
     */
    public void payOrder(View v){
        appService.postComment(nowPrice, etName.getText().toString(), etTel.getText().toString(), etNum.getText().toString(), Config.getAppConfig(this).getUserId(), note.getId(),etAddress.getText().toString(), new ServiceFinished<Object>(this, true) {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                // The dialog cannot be dismissed by back or outside touch, so the profile update
                // and closing only happen through its button.
                new AlertDialog.Builder(new ContextThemeWrapper(HjOrderActivity.this, R.style.AlertDialogCustom)).setMessage("我们的工作人员会马上联系您.").setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The contact details typed into the form become the stored user's city,
                        // phone and name; on success the returned user replaces the one in Config.
                        appService.modifyInfoCity(etAddress.getText().toString(), etTel.getText().toString(), etName.getText().toString(), new ServiceFinished<UserResult>() {
                            @Override
                            public void onSuccess(UserResult object) {
                                super.onSuccess(object);
                                Config.getAppConfig(HjOrderActivity.this).setUser(object.getResults());
                            }

                            @Override
                            public void onFinished() {
                                // This runs when the profile update ends, and only then does the
                                // screen close.
                                HjOrderActivity.this.setResult(RESULT_OK);
                                HjOrderActivity.this.finish();
                            }
                        });
                    }
                }).setCancelable(false).setTitle("完成订单").show();
            }
        });
    }
}
