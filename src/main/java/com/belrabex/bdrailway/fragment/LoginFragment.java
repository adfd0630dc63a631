/*
 * An activity that gets a login code: once storage write permission is confirmed (or directly
 * below Android M), it requests a captcha, loads its image, and shows the input controls only
 * after that image has loaded. The typed text is sent with the code that came back in the captcha
 * reply. A true "status" saves the login state and finishes with RESULT_OK, while false offers a
 * retry. The single asyncFetcher field holds the latest request, and onFinishFetcher reads its tag
 * to decide which reply it is parsing. alertDialogTitle and alertDialogMessage are set before
 * execute so that the progress dialog built in onStartFetcher shows matching text.
 */
package com.belrabex.bdrailway.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrabex.bdrailway.R;
import com.belrabex.bdrailway.network.FetcherAsyncTask;
import com.belrabex.bdrailway.railwayinterface.Constants;
import com.belrabex.bdrailway.railwayinterface.FetcherListener;
import com.belrabex.bdrailway.railwayinterface.ImageLoaded;
import com.belrabex.bdrailway.utility.ApiUtility;
import com.belrabex.bdrailway.utility.ImageLoader;
import com.belrabex.bdrailway.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends FragmentActivity implements View.OnClickListener,FetcherListener, Constants,
        View.OnKeyListener, ImageLoaded
{

    /**
     * These views are hidden in bindAndPrepareSubViews and made visible together in
     * imageLodingComplete, after the captcha image has loaded.
     */
    private ImageView captchaImageView;
    private EditText captchaInputEt;
    private Button refreshButton, submitButton;
    private TextView captchaInstructionTv;

    /**
     * A new dialog is built in onStartFetcher for each request. The finish, error, no-internet and
     * image-loaded callbacks dismiss or cancel it.
     */
    private AlertDialog alertDialog;
    private FetcherAsyncTask asyncFetcher;
    /**
     * onStartFetcher reads these to title the progress dialog. The refresh button does not reset
     * them, so it reuses whichever text the previous request set.
     */
    private String alertDialogTitle,alertDialogMessage;
    /**
     * loginCode comes from the "code" field of the captcha reply and goes back with the typed
     * text. It stays null until a captcha reply has been parsed.
     */
    private String loginCode,captchaText;

    /**
     * onFinishFetcher compares these tags case-insensitively against the current fetcher's tag to
     * pick the parsing branch.
     */
    private static final String FETCHER_TAG_REQUESTINGCAPTCHA ="captcha_request";
    private static final String FETCHER_TAG_SUBMITTINGCAPTCHA ="submitting_captcha";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_fragment_layout);

        Utility.setActionBarColor(this);

        // The views must be bound before any download starts, because the finish and image
        // callbacks use them.
        bindAndPrepareSubViews();
        checkPermissionAndDownloadCaptcha();
    }
    private void bindAndPrepareSubViews()
    {
        captchaInstructionTv = (TextView) findViewById(R.id.captchaInstructionTextView);
        refreshButton = (Button) findViewById(R.id.refreshButton);
        submitButton = (Button) findViewById(R.id.submitInput);
        captchaImageView = (ImageView) findViewById( R.id.captchaImageView);
        captchaInputEt = (EditText) findViewById( R.id.captchaInputEditText);
        // Every input control starts invisible, so nothing can be submitted before a login code
        // exists.
        captchaInstructionTv.setVisibility(View.INVISIBLE);
        refreshButton.setVisibility(View.INVISIBLE);
        submitButton.setVisibility(View.INVISIBLE);
        captchaImageView.setVisibility(View.INVISIBLE);
        captchaInputEt.setVisibility(View.INVISIBLE);

        captchaInputEt.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if(hasFocus)
                {
                    Log.d("OnFocusChangeListener","Focus Changed");
                    // After the field first gains focus, the window is told to keep the soft
                    // keyboard visible.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        refreshButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        captchaInputEt.setOnKeyListener(this);
    }

    private boolean isDynamicPermissionAvailable()
    {
        // Runtime permission requests exist from API 23 (M). Below that the install-time grant
        // applies, so the download can start at once.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private void checkPermissionAndDownloadCaptcha()
    {
        if (isDynamicPermissionAvailable())
        {
            int externalStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (externalStoragePermission == PackageManager.PERMISSION_GRANTED)
            {
                startFetchingCapthaImage();
            }
            else
            {
                // The request code must match the check in onRequestPermissionsResult, which
                // starts the download once the permission is granted.
                ActivityCompat.requestPermissions(this,  new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, STORAGE_WRITE_PERMISSION_REQUEST);
            }
        }
        else
        {
            startFetchingCapthaImage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        if(requestCode == STORAGE_WRITE_PERMISSION_REQUEST)
        {
            // An empty grantResults array, which occurs when the request is interrupted, counts as
            // a denial. On denial no download starts and the controls stay hidden.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED )
            {
                startFetchingCapthaImage();
            }
            else
            {
                Log.d("onRequestPermission","Some permissions were not granted");
            }
        }

    }

    private void startFetchingCapthaImage()
    {
        asyncFetcher = new FetcherAsyncTask(this,this, null, ApiUtility.requestCapthaURL(this),
                FetcherAsyncTask.GET,FETCHER_TAG_REQUESTINGCAPTCHA);

        alertDialogTitle = "Downloading Login Code";
        alertDialogMessage ="Please Wait...";

        asyncFetcher.execute();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Pausing cancels a pending request. Nothing in this class restarts it on resume.
        if(asyncFetcher!=null)
        {
            asyncFetcher.cancel();
        }
    }

    @Override
    public void onClick(View v)
    {
        if(v.getId()== R.id.refreshButton)
        {
            // A refresh builds a new fetcher with the captcha tag, so the reply goes through the
            // captcha branch of onFinishFetcher.
            asyncFetcher = new FetcherAsyncTask(this,this, null, ApiUtility.requestCapthaURL(this),
                    FetcherAsyncTask.GET,FETCHER_TAG_REQUESTINGCAPTCHA);

            asyncFetcher.execute();
        }
        else if(v.getId() == R.id.submitInput)
        {
            submitCaptchaText();
        }
    }

    @Override
    public void onStartFetcher()
    {
        alertDialog = (AlertDialog) Utility.getProgressDialog(this,alertDialogTitle,alertDialogMessage);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    @Override
    public void onFinishFetcher(int status, String response)
    {
        // The tag is taken from whichever fetcher was created last, so the reply is parsed
        // according to the most recent request.
        String tag = asyncFetcher.getTag();
        try
        {
            // A reply that is not JSON, or that lacks a needed key, goes to the catch block, which
            // dismisses the dialog and shows a service error.
            JSONObject resultObject = new JSONObject(response);

            if(tag.equalsIgnoreCase(FETCHER_TAG_REQUESTINGCAPTCHA))
            {
                // The captcha branch leaves the progress dialog open. imageLodingComplete
                // dismisses it once the image load ends.
                loginCode = resultObject.getString("code");
                String imageUrl= resultObject.getString("image");
                // This activity is the ImageLoaded listener, so the loader's result arrives in
                // imageLodingComplete. icon_refresh is the placeholder drawable.
                new ImageLoader(this,this).DisplayImage(imageUrl,R.drawable.icon_refresh,captchaImageView);
                captchaInputEt.clearFocus();
            }
            else if(tag.equalsIgnoreCase(FETCHER_TAG_SUBMITTINGCAPTCHA))
            {
                alertDialog.dismiss();
                if(resultObject.getBoolean("status"))
                {
                    Log.d("Login Status","Login Successful");
                    Utility.hideSoftKeyboard(this);

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("Login",true);
                    setResult(RESULT_OK,returnIntent);
                    // The login state is stored before finish(), so it is saved by the time the
                    // caller receives the result.
                    Utility.saveLoginStatus(this,true);
                    finish();
                }
                else
                {
                    Log.d("Login Status","Login Unsuccessful");
                    showLoginRetryAlert();
                }
            }
            else
            {
                // This branch runs for a tag that matches neither request, and the dialog is left
                // as is.
                Utility.showError(this,"Error","Service is temporariliy unavailable please try again");
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            alertDialog.dismiss();
            Utility.showError(this,"Error","Service is temporariliy unavailable please try again");
        }
    }
    public void showLoginRetryAlert()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Wrong input")
                .setMessage("The code you entered is invalid.Would you like to get another code?")
                .setCancelable(false)
                .setPositiveButton("Yes",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // A rejected code is not reused: the input is cleared and a fresh captcha
                        // and code are requested.
                        dialog.cancel();
                        captchaInputEt.setText("");
                        startFetchingCapthaImage();
                    }
                })
                .setNegativeButton("No",new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                        finish();
                    }
                });
        builder.create().show();
    }

    @Override
    public void onErrorFetcher(Exception e)
    {
        // Only the dialog is cancelled here. No message is shown and the controls keep their
        // current visibility.
        alertDialog.cancel();
    }

    private void submitCaptchaText()
    {
        captchaText = captchaInputEt.getText().toString();
        // Empty input never reaches the network and produces an error dialog instead.
        if(captchaText.length() > 0)
        {
            asyncFetcher = new FetcherAsyncTask(this,this, null, ApiUtility.loginURL(captchaText,loginCode,this),
                    FetcherAsyncTask.GET,FETCHER_TAG_SUBMITTINGCAPTCHA);

            alertDialogTitle = "Submitting Login Code";
            alertDialogMessage = "Please wait..";

            asyncFetcher.execute();
        }
        else
        {
            Utility.showError(this,"Login Code","Please enter login code");
        }
    }

    @Override
    public void onNoInternetConnection()
    {
        alertDialog.cancel();
        Utility.showError(this,"Internet Connection","Please turn on your Internet Connection");
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        // Only the key-down of Enter submits, and returning true consumes it so the field does not
        // handle it. The key-up and every other key return false.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
        {
            submitCaptchaText();
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public void imageLodingComplete(boolean isLoadingComplete)
    {
        // The dialog is dismissed whether or not the load succeeded. On failure every control, the
        // refresh button included, stays hidden.
        alertDialog.dismiss();

        if(isLoadingComplete)
        {
            Log.d("Login Loading Complete","View Loading is complete");

            captchaInstructionTv.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
            captchaImageView.setVisibility(View.VISIBLE);
            captchaInputEt.setVisibility(View.VISIBLE);
            captchaInputEt.setFocusableInTouchMode(true);
            captchaInputEt.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // SHOW_FORCED opens the keyboard without an explicit user tap, so the user can type
            // the code straight away.
            imm.showSoftInput(captchaInputEt, InputMethodManager.SHOW_FORCED);
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Both are cancelled only when both exist. Before the first onStartFetcher the dialog is
        // still null.
        if((alertDialog!=null) && (asyncFetcher!=null) )
        {
            alertDialog.cancel();
            asyncFetcher.cancel();
        }
    }
}
