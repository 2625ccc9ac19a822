package com.zendatia.bond.utils;
public class LoadImageTask extends android.os.AsyncTask<Object, Void, android.graphics.Bitmap> {
protected android.graphics.Bitmap doInBackground(Object... a){return null;}
}
