/*
 * Opens a full-screen barcode camera view and hands the first decoded text back to the calling
 * activity as the "ScanResult" extra with RESULT_OK. The camera runs only between onResume and
 * onPause, and the activity registers itself as result handler on each resume.
 */
package com.tortarex.partnerapp.newbooking.Vials;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScanActivity extends 
    AppCompatActivity implements ZXingScannerView.ResultHandler
{

    private ZXingScannerView mScannerView;

    @Override
    public void handleResult(Result result)
    {
        Intent intent = new Intent();
        intent.putExtra("ScanResult", result.getText());
        // The result has to be set before onBackPressed finishes this activity, or the caller
        // never receives the scan.
        setResult(RESULT_OK, intent);
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        mScannerView = new ZXingScannerView(this);
        setContentView(mScannerView);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Releases the camera while the screen is not in front; onResume starts it again.
        mScannerView.stopCamera();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The handler is set before startCamera so any decode after start has a receiver.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }
}
