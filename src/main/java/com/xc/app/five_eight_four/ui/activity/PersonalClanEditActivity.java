/*
 * Lets the user edit one clan member's profile: the member record arrives as a serialized bean in
 * the intent extras, its fields prefill the form, and picker results for the photo and the two
 * addresses are kept in fields. Pressing confirm shows a progress dialog and starts a chain of
 * POST requests: the main profile fields as one JSON payload, then the description, then the
 * family address, current address and photo, each of the last three only when its field is
 * non-null. Each request starts the next from its success callback, so they run strictly one after
 * another. The last step shows a success toast and finishes the activity, while a failure at any
 * step stops the chain with a toast.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.PersonalClanInfo;
import com.xc.app.five_eight_four.ui.entity.UserClanInfo;
import com.xc.app.five_eight_four.util.FileUtils;
import com.xc.app.five_eight_four.util.MediaPathUtils;
import com.xc.app.five_eight_four.util.SpUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imageloader.core.ImageLoader;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_personal_clan_edit)
public class PersonalClanEditActivity extends BaseActivity {

    @ViewInject(R.id.personal_clan_edit_photo_civ)
    CircleImageView photo_civ;
    @ViewInject(R.id.personal_clan_edit_name_et)
    EditText name_et;
    @ViewInject(R.id.personal_clan_edit_sex_rg)
    RadioGroup sex_rg;
    @ViewInject(R.id.personal_clan_edit_birthday_et)
    EditText birthday_et;
    @ViewInject(R.id.personal_clan_edit_dead_rg)
    RadioGroup dead_rg;
    @ViewInject(R.id.personal_clan_edit_phone_et)
    EditText phone_et;
    @ViewInject(R.id.personal_clan_edit_bc_rg)
    RadioGroup bc_rg;
    @ViewInject(R.id.personal_clan_edit_banbei_et)
    EditText banbei_et;
    @ViewInject(R.id.personal_clan_edit_rank_et)
    EditText rank_et;
    @ViewInject(R.id.personal_clan_edit_family_address_tv)
    TextView family_address_tv;
    @ViewInject(R.id.personal_clan_edit_family_address_ll)
    LinearLayout family_address_ll;
    @ViewInject(R.id.personal_clan_edit_current_address_tv)
    TextView current_address_tv;
    @ViewInject(R.id.personal_clan_edit_current_address_ll)
    LinearLayout current_address_ll;
    @ViewInject(R.id.personal_clan_edit_introduce_et)
    EditText introduce_et;
    @ViewInject(R.id.personal_clan_edit_confirm_btn)
    Button confirm_btn;

    private Context mContext;
    /**
     * Member record passed in under the "pi" extra; it supplies the initial form values and the id
     * sent with every request.
     */
    private PersonalClanInfo.ClanDetailBean clanDetailBean;
    /**
     * Coordinates of the picked addresses. They stay 0.0 until a picker result or the cached
     * location sets them, and they are appended to the address text in the update requests.
     */
    private double family_longitude, current_longitude, family_latitude, current_latitude;
    /**
     * The two addresses become non-null only after a picker result or a successful cache read, and
     * imageBase only after an image is picked. The update chain uses null to decide which requests
     * to skip.
     */
    private String family_address = null, current_address = null, imageBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        initActionBar("修改资料", true);

        Bundle bundle = getIntent().getExtras();
        // getExtras() must hold the "pi" bean; if the extras are missing, the calls that follow
        // throw.
        clanDetailBean = (PersonalClanInfo.ClanDetailBean) bundle.getSerializable("pi");

        ImageLoader.getInstance().displayImage(Settings.DOWNLOAD_IMAGE + clanDetailBean.getPhoto(), photo_civ);
        // Empty values are left empty and show the hint "未填写". commit() reads these fields back verbatim.
        name_et.setText(clanDetailBean.getName() != null && !clanDetailBean.getName().isEmpty() ? clanDetailBean.getName() : "");
        name_et.setHint("未填写");
        // The gender must be non-null. Any value other than 男, including an empty one, checks the
        // second button.
        if (clanDetailBean.getGender().equals("男"))
            ((RadioButton) sex_rg.getChildAt(0)).setChecked(true);
        else
            ((RadioButton) sex_rg.getChildAt(1)).setChecked(true);
        birthday_et.setText(clanDetailBean.getBirthday() != null && !clanDetailBean.getBirthday().isEmpty() ? clanDetailBean.getBirthday() : "");
        birthday_et.setHint("未填写");
        // The first child means dead, matching the yes button id that commit compares against.
        if (clanDetailBean.isDead())
            ((RadioButton) dead_rg.getChildAt(0)).setChecked(true);
        else
            ((RadioButton) dead_rg.getChildAt(1)).setChecked(true);
        phone_et.setText(clanDetailBean.getMobile() != null && !clanDetailBean.getMobile().isEmpty() ? clanDetailBean.getMobile() : "");
        phone_et.setHint("未填写");
        banbei_et.setText(clanDetailBean.getBanBei() != null && !clanDetailBean.getBanBei().isEmpty() ? clanDetailBean.getBanBei() : "");
        banbei_et.setHint("未填写");
        // Unlike the other text fields, which fall back to empty with a 未填写 hint, an empty
        // seniority shows "1". commit therefore sends "1" unless the user clears the field.
        rank_et.setText(clanDetailBean.getSeniority() != null && !clanDetailBean.getSeniority().isEmpty() ? clanDetailBean.getSeniority() : "1");
        if (clanDetailBean.isBefores())
            ((RadioButton) bc_rg.getChildAt(0)).setChecked(true);
        else
            ((RadioButton) bc_rg.getChildAt(1)).setChecked(true);
        // Addresses are also checked against the literal text "null", which is shown as 未填写 like a
        // missing value. These labels are only for display: commit never reads them, and addresses
        // are sent only after a new pick or a cache read.
        family_address_tv.setText(clanDetailBean.getAddress() != null && !clanDetailBean.getAddress().equals("null") && !clanDetailBean.getAddress().isEmpty() ?
                clanDetailBean.getAddress() : "未填写");
        current_address_tv.setText(clanDetailBean.getCurrentAddress() != null && !clanDetailBean.getCurrentAddress().equals("null") && !clanDetailBean.getCurrentAddress().isEmpty() ?
                clanDetailBean.getCurrentAddress() : "未填写");
        introduce_et.setText(clanDetailBean.getDescription() != null && !clanDetailBean.getDescription().equals("null") && !clanDetailBean.getDescription().isEmpty() ?
                clanDetailBean.getDescription() : "");
        introduce_et.setHint("未填写");

        photo_civ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // ACTION_GET_CONTENT with an image MIME type lets any gallery or file app return a
                // content Uri. Request code 1 routes the result to the photo branch of
                // onActivityResult.
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, 1);
            }
        });

        family_address_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SelectLocationActivity.class);
                // Both address rows open the same location picker. Request code 2 here and 3 below
                // tell onActivityResult which address the result belongs to.
                startActivityForResult(intent, 2);
            }
        });

        current_address_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SelectLocationActivity.class);
                startActivityForResult(intent, 3);
            }
        });

        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays up through the whole request chain. It is dismissed by a step's
                // failure handling or by the onFinished of the step that turns out to be last.
                loadProgress("正在提交修改...");
                commit();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    Uri imageUri = data.getData();
                    ImageLoader.getInstance().displayImage(imageUri.toString(), photo_civ);
                    // The Uri is resolved to a file path so the image is base64-encoded right away
                    // and held in imageBase until updatePhoto sends it. The preview above comes
                    // straight from the Uri, so it shows even if path resolution fails.
                    imageBase = FileUtils.fileToBase64(touchFile(MediaPathUtils.getImagePath(this, imageUri)));
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    family_address = data.getStringExtra("address");
                    family_longitude = data.getDoubleExtra("longitude", 0);
                    family_latitude = data.getDoubleExtra("latitude", 0);
                } else {
                    // No selection returned: use the stored location instead
                    // Coordinates are stored as strings in shared preferences and parsed here.
                    // If one is missing or is not a number, nothing is read from the cache.
                    try {
                        // Values are assigned in order. If the latitude fails to parse, the
                        // longitude has already been replaced while the address keeps its previous
                        // value.
                        family_longitude = Double.valueOf(SpUtils.getInstance(this).readStringFromSp("longitude"));
                        family_latitude = Double.valueOf(SpUtils.getInstance(this).readStringFromSp("latitude"));
                        family_address = SpUtils.getInstance(this).readStringFromSp("location");
                    } catch (NumberFormatException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                // The label is set after both branches, so it shows whichever address is now held,
                // including one taken from the cache.
                family_address_tv.setText(family_address);
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    current_address = data.getStringExtra("address");
                    current_longitude = data.getDoubleExtra("longitude", 0);
                    current_latitude = data.getDoubleExtra("latitude", 0);
                } else {
                    // No selection returned: use the stored location instead
                    try {
                        current_longitude = Double.valueOf(SpUtils.getInstance(this).readStringFromSp("longitude"));
                        current_latitude = Double.valueOf(SpUtils.getInstance(this).readStringFromSp("latitude"));
                        current_address = SpUtils.getInstance(this).readStringFromSp("location");
                    } catch (NumberFormatException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                current_address_tv.setText(current_address);
                break;
            default:
                break;
        }
    }

    /**
     * Wraps the path in a File. If the constructor throws (new File throws NullPointerException
     * for a null path), it shows a toast asking for a system album image and returns null.
     */
    private File touchFile(String path) {
        File file = null;
        try {
            file = new File(path);
        } catch (Exception e) {
            Toast.makeText(mContext, "无法检测到路径，请从系统相册选取图片！", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Builds a UserClanInfo from the form, serialises it with fastjson and posts it as the single
     * "data" parameter. Each radio group is turned into 男/女 or "1"/"0" by comparing the checked id
     * with its first button's id, so a group with nothing checked maps to 女 or "0". The
     * description, addresses and photo are not in this payload.
     */
    private void commit() {
        UserClanInfo userClanInfo = new UserClanInfo();
        // The numeric id is sent as a string inside the JSON. The later steps pass the raw id
        // value instead.
        userClanInfo.setId(String.valueOf(clanDetailBean.getId()));
        userClanInfo.setName(name_et.getText().toString());
        userClanInfo.setGender(sex_rg.getCheckedRadioButtonId() == R.id.personal_clan_edit_sex_man_rb ? "男" : "女");
        userClanInfo.setBirthday(birthday_et.getText().toString());
        userClanInfo.setDead(dead_rg.getCheckedRadioButtonId() == R.id.personal_clan_edit_dead_yes_rb ? "1" : "0");
        userClanInfo.setMobile(phone_et.getText().toString());
        userClanInfo.setBefores(bc_rg.getCheckedRadioButtonId() == R.id.personal_clan_edit_bc_yes_rb ? "1" : "0");
        userClanInfo.setBanbei(banbei_et.getText().toString());
        userClanInfo.setSeniority(rank_et.getText().toString());
        String data = JSON.toJSONString(userClanInfo);

        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, Settings.CLAN_UPDATE_INFO));
        params.addParameter("data", data);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Success is judged only by the response text containing the character 1 anywhere.
                // On success the description step always follows, whatever else has changed.
                if (result.contains("1"))
                    updateIntroduce();
                else {
                    showToast("修改资料失败！");
                    dismissProgress();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                toastRequestError();
                dismissProgress();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                cex.printStackTrace();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    // Each update step triggers the next pending one; the last step finishes the activity
    private void updateIntroduce() {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, Settings.CLAN_UPDATE_PHOTO_OR_ADDRESS));
        params.addParameter("id", clanDetailBean.getId());
        // One endpoint updates a single named property per request. Here the property is
        // description and the value is the current text of the introduce field.
        params.addParameter("property", "description");
        params.addParameter("value", introduce_et.getText());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The first non-null pending field picks the next step. When none is pending, this
                // step is the last and closes the screen itself.
                if (result.contains("1"))
                    if (family_address != null)
                        updateFamilyAddress();
                    else if (current_address != null)
                        updateCurrentAddress();
                    else if (imageBase != null)
                        updatePhoto();
                    else {
                        showToast("修改成功");
                        finish();
                    }
                else {
                    showToast("修改说明失败！");
                    dismissProgress();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                toastRequestError();
                dismissProgress();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after onSuccess or onError, so the dialog is dismissed here only
                // when no later step is queued. For example, with a new photo and no address
                // picks, imageBase is non-null, so the dialog stays up for updatePhoto.
                if (imageBase == null && current_address == null && family_address == null)
                    dismissProgress();
            }
        });
    }

    private void updateFamilyAddress() {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, Settings.CLAN_UPDATE_PHOTO_OR_ADDRESS));
        params.addParameter("id", clanDetailBean.getId());
        params.addParameter("property", "address");
        // Address and coordinates are packed into one underscore-separated value: address A at
        // longitude 116.4 and latitude 39.9 is sent as A_116.4_39.9. The doubles print through
        // Double.toString, so a cache read that failed before the longitude was parsed sends
        // A_0.0_0.0.
        params.addParameter("value", family_address + "_" + family_longitude + "_" + family_latitude);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result.contains("1"))
                    if (current_address != null)
                        updateCurrentAddress();
                    else if (imageBase != null)
                        updatePhoto();
                    else {
                        showToast("修改成功");
                        finish();
                    }
                else {
                    showToast("修改祖居地失败！");
                    dismissProgress();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                toastRequestError();
                dismissProgress();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // The family address is already sent at this point, so only the two later steps
                // decide whether the dialog must stay up.
                if (imageBase == null && current_address == null)
                    dismissProgress();
            }
        });
    }

    private void updateCurrentAddress() {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, Settings.CLAN_UPDATE_PHOTO_OR_ADDRESS));
        params.addParameter("id", clanDetailBean.getId());
        params.addParameter("property", "currentAddress");
        // Same packing as the family address, giving address_longitude_latitude.
        params.addParameter("value", current_address + "_" + current_longitude + "_" + current_latitude);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result.contains("1"))
                    if (imageBase != null)
                        updatePhoto();
                    else {
                        showToast("修改成功");
                        finish();
                    }
                else {
                    showToast("修改现居地失败！");
                    dismissProgress();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                toastRequestError();
                dismissProgress();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Only the photo step can follow, so the dialog is kept only when an image is
                // waiting to be sent.
                if (imageBase == null)
                    dismissProgress();
            }
        });
    }

    private void updatePhoto() {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, Settings.CLAN_UPDATE_PHOTO_OR_ADDRESS));
        params.addParameter("id", clanDetailBean.getId());
        params.addParameter("property", "photo");
        // The photo travels in imgBase rather than value, as the base64 string prepared in
        // onActivityResult.
        params.addParameter("imgBase", imageBase);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // On failure this branch only shows a toast; onFinished below dismisses the dialog
                // in every outcome.
                if (result.contains("1")) {
                    showToast("修改成功");
                    finish();
                } else
                    showToast("修改头像失败！");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                toastRequestError();
                dismissProgress();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissProgress();
            }
        });
    }
}
