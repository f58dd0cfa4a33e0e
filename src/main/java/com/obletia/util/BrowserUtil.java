package com.obletia.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class BrowserUtil {

    public static void openUrlBySystemBrowser(Context context, String url) {
        // A null context, a null URL or a blank URL returns quietly, with no toast.
        if (context == null || url == null || url.trim().isEmpty()) {
            return;
        }

        final String normalizedUrl = url.trim();
        final String finalUrl = (normalizedUrl.startsWith("http://") || normalizedUrl.startsWith("https://"))
                ? normalizedUrl
                : ("https://" + normalizedUrl);

        final Uri uri = Uri.parse(finalUrl);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // Null means no installed app can view this URI, so the toast is shown instead of the
        // chooser.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(intent, "选择浏览器打开"));
        } else {
            Toast.makeText(context, "未检测到可用浏览器，请先安装浏览器", Toast.LENGTH_LONG).show();
        }
    }
}
