/*
 * Stores a downloaded profile icon on a profile. The body of the HTTP response is decoded as a
 * bitmap and kept only if it is square and at least 200 pixels wide. It is then scaled to a size
 * from a dimension resource, which is why a Context is needed. It is re-encoded as PNG and saved
 * through ProfileService together with the CRC value passed to the constructor. The remaining
 * callback methods do nothing.
 */
package com.seltavio.mtc.framework.callback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.framework.exception.DataValidationException;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.net.http.HttpResponse;

import java.io.ByteArrayOutputStream;

public class ProfileIconDownloadCallBack extends CallBack {

    private LoggerService logService = new LoggerService();
    private Logger logger = LoggerFactory.getLogger(ProfileIconDownloadCallBack.class);
    private Context mContext;
    private Profile profile;
    /**
     * Written to the profile as its icon CRC, but only when a scaled icon is actually stored.
     */
    private String iconCRCServer;

    public ProfileIconDownloadCallBack(Profile profile, Context ctx, String iconUpdate)
    {
        this.mContext = ctx;
        this.profile = profile;
        this.iconCRCServer = iconUpdate;
    }

    @Override
    public void onComplete(HttpResponse response) {
        if (response != null)
        {
            try {
                // Log the response headers...
                try
                {
                    // A failure while logging headers is swallowed so that it cannot stop the icon
                    // from being stored.
                    logService.logTraceResponse(logger, response.getHeaders().toString());
                }
                catch (Exception ex) {}

                byte[] profileIcon = response.getBody();
                // A null or empty body leaves the profile untouched.
                if (profileIcon != null && profileIcon.length > 0)
                {
                    byte[] iconByte = scaleProfileIconBitmap(profileIcon);
                    // A null result means the image could not be decoded or was rejected by size
                    // or shape.
                    if(iconByte != null && iconByte.length > 0)
                    {
                        profile.setIcon(iconByte);
                        profile.setIconCRC(iconCRCServer);
                        ProfileService profileService = new ProfileService();
                        profileService.update(profile);
                    }
                }
            } catch (DataValidationException e) {
                // A validation failure from update is only logged. The in-memory Profile still
                // holds the icon and CRC set above.
                Log.d("TAG",e.getMessage().toString());
            }
        }
    }

    @Override
    public void onComplete(CallbackReturnObject object) {

    }

    @Override
    public void onError(CallbackReturnObject object) {

    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onError(Exception e) {

    }

    /**
     * Scale the image to less size.
     *
     * @return Scaled ByteArray
     */
    private byte[] scaleProfileIconBitmap(byte[] iconData) {
        Bitmap profileIconBitmap = BitmapFactory.decodeByteArray(iconData, 0, iconData.length);

        // For example, a 150x150 image is rejected as too narrow and a 300x200 image as not
        // square, while a 256x256 image passes.
        if (profileIconBitmap == null || profileIconBitmap.getWidth() < 200 || profileIconBitmap.getWidth() != profileIconBitmap.getHeight())
            return null;
        // Both sides come from the same dimension resource, so the output stays square.
        int newWidth = mContext.getResources().getDimensionPixelSize(R.dimen.profile_list_item_edit_ic_dimen);
        int newHeight = mContext.getResources().getDimensionPixelSize(R.dimen.profile_list_item_edit_ic_dimen);
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(profileIconBitmap, newWidth, newHeight, true);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality argument of 100 here.
        resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }
}
