/*
 * Lets the user pick a picture from the camera or the album, and hands it on as a scaled Bitmap
 * plus its file. The constructor builds a popup whose two buttons launch intents through the
 * owning fragment's startActivityForResult. The fragment must forward its onActivityResult here.
 * Both paths end with the picture in the same head.jpg file under SDCardManager's root, which is
 * then decoded and passed to the listener. SDCardManager must be set up before construction,
 * because the file path is fixed there.
 */
package com.tallatro.maintenance.components.widget;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;

import com.tallatro.maintenance.R;
import com.tallatro.maintenance.managers.SDCardManager;
import com.tallatro.maintenance.utils.Bog;
import com.tallatro.maintenance.utils.FileUtil;
import com.tallatro.maintenance.utils.ImageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Asks for a picture from the camera or the album for the fragment that opened it, and hands the
 * picked picture (copied into the app's folder) to its OnPickListener.
 */
public class ChoosePictureDialog {
    /**
     * Any result with RESULT_OK that is not REQUEST_ALBUM still decodes and reports mPhotoFile, so
     * the fragment should forward only these two codes.
     */
    public static final int REQUEST_CAMERA = 1001;
    public static final int REQUEST_ALBUM = 1002;

    public interface OnPickListener {
        void onPickedImage(Bitmap bm, File fullSource);
    }

    Fragment mFragment;
    String mTitle;
    PopupDialogger dialogger;
    View contentView;
    OnPickListener mListener;
    /**
     * One fixed file serves both sources: the camera writes into it and an album pick is copied
     * over it, so each pick replaces the previous one.
     */
    File mPhotoFile;

    public ChoosePictureDialog(Fragment fragment, String title) {
        mFragment = fragment;
        mTitle = title;
        mPhotoFile = new File(SDCardManager.getRoot(), "head.jpg");
        contentView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.popup_choose_picture, null);
        dialogger = PopupDialogger.createDialog(fragment.getActivity());
        contentView.findViewById(R.id.picture_from_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT makes the camera app write the full photo straight to mPhotoFile,
                // so onActivityResult reads that file rather than the returned Intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
                start(intent, REQUEST_CAMERA, R.string.cannot_take_photo);
            }
        });
        contentView.findViewById(R.id.picture_from_local).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                start(intent, REQUEST_ALBUM, R.string.cannot_pick_picture);
            }
        });
    }

    void start(Intent intent, int requestCode, int failText) {
        // The popup is closed before the picker is launched. If no app handles the intent, only
        // the failText toast is shown.
        dialogger.dismissDialogger();
        try {
            mFragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Bog.toast(failText);
        }
    }

    public void setOnPickListener(OnPickListener listener) {
        mListener = listener;
    }

    public void show() {
        dialogger.setTitleText(mTitle);
        dialogger.showDialog(mFragment.getActivity(), contentView);
    }

    /**
     * A camera result is already in mPhotoFile, while an album result is first copied there. A
     * cancelled pick returns early. An album result without a Uri skips the copy and decodes
     * whatever mPhotoFile already holds.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            try {
                InputStream is = mFragment.getActivity().getContentResolver().openInputStream(data.getData());
                new FileUtil().createFileTo(mPhotoFile, is, false);
            } catch (FileNotFoundException e) {
                Bog.toast(R.string.cannot_pick_picture);
                return;
            }
        }
        // The picture is decoded at a scale tied to half the window width. If this yields null, or
        // no listener is set, nothing is reported.
        Bitmap bm = ImageUtil.getScaleOptionImageByScaleOfWinWidth(mFragment.getActivity(), mPhotoFile, .5f);
        if (bm != null && mListener != null) {
            mListener.onPickedImage(bm, mPhotoFile);
        }
    }
}
