/*
 * Shows the user's avatar, name and level read through SPUtil, and renders a QR code of a
 * registration URL that carries the stored phone number. Long-pressing the code opens a bottom
 * popup whose save button writes the bitmap in bm as a JPEG under the public DCIM directory and
 * asks the media scanner to index it. bm is created once in initData, reused by the save path and
 * recycled in onDestroy. Pulling down only ends the refresh animation at once.
 */
package com.nortatra.standardmarket.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.nortatra.standardmarket.R;
import com.nortatra.standardmarket.base.SwipeBaseActivity;

import frame.commonutils.DisplayUtils;
import frame.commonutils.GeneralUtil;
import frame.commonutils.SPUtil;
import frame.commonutils.StringUtil;
import frame.customviews.CircleImageView;
import frame.customviews.ToastUtil;
import frame.refreshframe.PullDownRefreshLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

/**
 * 描述：我的二维码
 */
public class MyTwoCodeActivity extends SwipeBaseActivity implements View.OnLongClickListener, View.OnClickListener, PullDownRefreshLayout.OnRefreshListener {
    @BindView(R.id.refresh_layout)
    PullDownRefreshLayout refresh_layout;
    @BindView(R.id.iv_head)
    CircleImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_rank)
    TextView tvRank;
    @BindView(R.id.iv_two_code)
    ImageView ivTwoCode;


    /**
     * The popup's content view, inflated in initComponents before setContentView so that initView
     * can look up its buttons.
     */
    private View inflate;
    private PopupWindow popTwoCode;
    /**
     * Null when encoding fails, since Create2DCode returns null on any exception.
     */
    private Bitmap bm;
    private TextView btn_save;
    private TextView btn_cancle;
    private TextView tv_user_name;

    @Override
    public void initComponents() {
        DisplayUtils.initScreen(this);
        inflate = View.inflate(this, R.layout.pop_two_code, null);
        popTwoCode = getPopupWindow(inflate);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_my_two_code);
        ButterKnife.bind(this);
        // The save and cancel buttons come from the popup view, while tv_user_name comes from the
        // activity layout.
        btn_save = (TextView) inflate.findViewById(R.id.btn_save);
        btn_cancle = (TextView) inflate.findViewById(R.id.btn_cancle);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
    }

    @Override
    public void initListener() {
        ivTwoCode.setOnLongClickListener(this);
        btn_save.setOnClickListener(this);
        tv_user_name.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);
        inflate.findViewById(R.id.rl_pop).setOnClickListener(this);

        refresh_layout.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        titleLeftAndCenter("我的二维码");
        String username = SPUtil.getString(this, "username");
        String phone = SPUtil.getString(this, "phone");
        String head = SPUtil.getString(this, "head");
        // Avatar fallback order: "head", then "head_img", then the bundled default drawable.
        if (!StringUtil.isEmpty(head)) {
            Glide.with(this).load(head).into(ivHead);
        }else {
            String head_img = SPUtil.getString(this, "head_img");
            if (!StringUtil.isEmpty(head_img)){
                Glide.with(this).load(head_img).into(ivHead);
            }else {
                Glide.with(this).load(R.drawable.icon_head_defult).into(ivHead);
            }
        }
        // The phone number stands in for the name when the username is empty.
        if (!StringUtil.isEmpty(username)) {
            tvName.setText(username);
        } else {
            tvName.setText(phone);
        }
        String user_level = SPUtil.getString(this, "user_level");
        // An empty stored level is shown as level 1.
        if (StringUtil.isEmpty(user_level)) {
            tvRank.setText("1级会员");
        } else {
            tvRank.setText(user_level + "级会员");
        }
        String url = "https://api.shop.example/v1/account/reg?phone=" + phone;
        try {
            // The requested size is screen width plus 50dp in pixels; for example, a 1080px screen
            // at density 3 gives 1080 + 150 = 1230 per side.
            int extraSize = GeneralUtil.DPtoPX(this, 50);
            // The matrix is trimmed inside Create2DCode, so the bitmap can come out smaller than
            // the requested size.
            bm = Create2DCode(url, DisplayUtils.screenWidth + extraSize, DisplayUtils.screenWidth + extraSize);
            ivTwoCode.setImageBitmap(bm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        popTwoCode.showAtLocation(ivTwoCode, Gravity.BOTTOM, 0, 0);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_user_name:
                Intent intent = new Intent();
                intent.putExtra("type", 5);
                intent.putExtra("title", "如何推广");
                intent.setClass(this, CommonWebActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_pop:
                popTwoCode.dismiss();
                break;

            case R.id.btn_save:
                saveImageToGallery(this, bm);
                popTwoCode.dismiss();
                break;
            case R.id.btn_cancle:
                popTwoCode.dismiss();
                break;
        }
    }


    /**
     * Encodes content as a UTF-8 QR code with high error correction and a 1-module margin, then
     * trims the white border. Set modules become opaque black and the rest opaque white in a
     * row-major ARGB_8888 bitmap. Any exception makes it return null.
     */
    public static Bitmap Create2DCode(String content, int widthPix, int heightPix) {
        try {
            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");//设置字符编码
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);//指定纠错等级
            hst.put(EncodeHintType.MARGIN, 1);

            QRCodeWriter writer = new QRCodeWriter();
            // 生成二维码矩阵信息
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hst);

            matrix = deleteWhite(matrix);// 删除白边

            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // 二维矩阵转为一维像素数组（一直横着排）
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // Row-major index: with width 300, the point x=5, y=2 lands at 2*300+5 =
                        // 605.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            return bitmap;

        } catch (Exception e) {
        }
        return null;
    }

    /// 删除二维码周围的白边
    private static BitMatrix deleteWhite(BitMatrix matrix) {
        // The enclosing rectangle is {left, top, width, height} of the set bits. The result is
        // rec[2]+1 by rec[3]+1, and each cell copies the source bit offset by left and top.
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2] + 1;
        int resHeight = rec[3] + 1;

        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (matrix.get(i + rec[0], j + rec[1]))
                    resMatrix.set(i, j);
            }
        }
        return resMatrix;
    }

    public static void saveImageToGallery(Context context, Bitmap bmp) {
        // The target is a marketapp folder under the public DCIM directory, and mkdir creates only
        // that one level.
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File appDir = new File(path, "marketapp");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // Naming by current milliseconds makes each save create a new file.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.showToast("保存二维码失败");
            return;
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.showToast("保存二维码失败");
            return;
        }
        // The scanner broadcast lets gallery apps see the file; it is sent only after the write
        // succeeds, because both catch blocks return first.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

        ToastUtil.showToast("保存二维码成功");
    }

    @Override
    protected void onDestroy() {
        // Frees the QR bitmap's pixels when the screen is destroyed.
        bm.recycle();
        bm = null;
        super.onDestroy();
    }

    @Override
    public void onRefresh(PullDownRefreshLayout pullToRefreshLayout) {
        // Nothing is reloaded; the refresh ends at once.
        refresh_layout.refreshFinish(0);
    }
}
