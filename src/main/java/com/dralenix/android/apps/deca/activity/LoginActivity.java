/*
 * Login screen: takes a loyalty ID and password, stores them in the application, then sends an
 * authorization request and opens LoadingActivity on success. The login button is enabled only
 * while the ID has at least 11 characters and the password is not empty. The ID field is prefilled
 * from the last stored loyalty ID, or from the ID a registration returns through onActivityResult
 * and onResume. The recovery pages and the phone dialer open through the overridden startActivity,
 * so they slide in.
 */
package com.dralenix.android.apps.deca.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dralenix.android.apps.deca.R;
import com.dralenix.android.apps.deca.application.CommissaryRewardsApplication;
import com.dralenix.android.apps.deca.state.Note;
import com.dralenix.android.apps.deca.request.NetworkManager;
import com.dralenix.android.apps.deca.request.XmlRequest2;

public class LoginActivity extends Activity {

	private EditText loyaltyIdInput;
	private EditText passwordInput;
	private Button loginButton;
	private RelativeLayout pleaseWaitLayout;
	/**
	 * Lets the anonymous listeners build dialogs with this activity.
	 */
	final Context context = this;
	/** The id a registration just returned; onResume, which runs after the result, shows it. */
	private String registeredLoyaltyId;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setTitle(getResources().getString(R.string.login));

		loyaltyIdInput = (EditText) findViewById(R.id.rewardsIdInput);
		passwordInput = (EditText) findViewById(R.id.passwordInput);
		loginButton = (Button) findViewById(R.id.loginButton);
		pleaseWaitLayout = (RelativeLayout) findViewById(R.id.pleaseWait);

		TextWatcher loginTextWatcher = new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			        int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			        int count) {
				// Re-evaluated on every edit of either field. Example: a 10-character ID disables
				// the button whatever the password is, while 11 or more characters plus any
				// password enables it.
				if (loginButton != null) {
					if ((loyaltyIdInput.getText().toString().matches("") || loyaltyIdInput.getText().toString()
					        .length() < 11) || passwordInput.getText().toString().matches("")) {
						loginButton.setEnabled(false);
						loginButton.setTextColor(getResources().getColor(R.color.decaDarkGray));
					} else {
						loginButton.setEnabled(true);
						loginButton.setTextColor(getResources().getColor(R.color.white));
					}
				}
			}
		};

		// This prefill runs before the watchers are attached, so it does not change the button
		// state; the first edit does.
		String lastSuccessUserName = CommissaryRewardsApplication.getInstance().getLastLoyaltyId();
		if (lastSuccessUserName != null && !"".equals(lastSuccessUserName)) {
			loyaltyIdInput.setText(lastSuccessUserName);
			passwordInput.requestFocus();
		}

		loyaltyIdInput.addTextChangedListener(loginTextWatcher);
		passwordInput.addTextChangedListener(loginTextWatcher);

		// Home button
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);
		return true;

	}

	/**
	 * Home finishes this screen, and the item is still passed to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			// Home button press
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// With no stored or just registered loyalty ID, both fields are cleared. With one, only the
		// ID is reset and the password keeps whatever was typed.
		String lastSuccessfulLoyaltyID = (registeredLoyaltyId != null) ? registeredLoyaltyId
				: CommissaryRewardsApplication.getInstance().getLastLoyaltyId();
		registeredLoyaltyId = null;
		if (lastSuccessfulLoyaltyID != null && !"".equals(lastSuccessfulLoyaltyID)) {
			loyaltyIdInput.setText(lastSuccessfulLoyaltyID);
			passwordInput.requestFocus();
		} else {
			loyaltyIdInput.setText("");
			loyaltyIdInput.requestFocus();
			passwordInput.setText("");
		}
	}

	/**
	 * Every startActivity call from here gets the slide transition, including the dialer and the
	 * recovery pages.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	/**
	 * Goes through the overridden startActivity, so the slide applies.
	 */
	private <T> void launchActivity(Class<T> activityClass) {
		startActivity(new Intent(this, activityClass));
	}

	public void signUp(View view) {

		Intent intent = new Intent(this, RegisterActivity.class);
		// Request code 1 is the one onActivityResult checks for the returned ID.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The ID is also kept in registeredLoyaltyId because onResume runs next and would
		// otherwise refill the field from the stored ID.
		if (resultCode == RESULT_OK && requestCode == 1) {
			if (data.hasExtra("LoyaltyID")) {
				registeredLoyaltyId = data.getExtras().getString("LoyaltyID");
				loyaltyIdInput.setText(registeredLoyaltyId);
				passwordInput.requestFocus();
			}
		}
	}

	public void forgotID(View view) {
		String url = CommissaryRewardsApplication.getInstance().getLoyaltyRemindUrl();
		String type = getResources().getString(R.string.forgotLoyaltyID);
		openForgotPage(url, type);
	}

	public void forgotPassword(View view) {
		String url = CommissaryRewardsApplication.getInstance().getPasswordResetUrl();
		String type = getResources().getString(R.string.forgotPassword);
		openForgotPage(url, type);
	}

	public void callCustomerCare(View view) {
		// Trims whitespace around the stored number. ACTION_DIAL only opens the dialer with it,
		// and the user places the call.
		String phone = CommissaryRewardsApplication.getInstance().getCustomerServicePhone().trim();
		String uri = "tel:" + phone;
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		callIntent.setData(Uri.parse(uri));
		startActivity(callIntent);
	}

	/**
	 * ForgotActivity receives the page URL under URL and the screen label under type.
	 */
	private void openForgotPage(String url, String type) {
		Intent forgotIntent = new Intent(this, ForgotActivity.class);
		forgotIntent.putExtra("URL", url);
		forgotIntent.putExtra("type", type);
		startActivity(forgotIntent);
	}

	public void login(View view) {
		// Credentials are stored before the request is queued. Any error clears them again and
		// shows a dialog.
		storeCredentials(loyaltyIdInput.getText().toString(), passwordInput.getText()
		        .toString());
		hideKeyboard();
		showProgress();

		// On success LoadingActivity opens while this screen stays in the back stack.
		XmlRequest2 authRequest = new XmlRequest2(Request.Method.GET, "Authorization Request", CommissaryRewardsApplication.getInstance().getCustomerUrl(),
				new Response.Listener<Note>() {
					@Override
					public void onResponse(Note response) {
						hideProgress();
						launchActivity(LoadingActivity.class);
					}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				hideProgress();
				// Clearing on every error undoes storeCredentials, so failed credentials are not
				// kept.
				CommissaryRewardsApplication.getInstance().clearUser();
				if (error instanceof AuthFailureError) {
					if (!isFinishing() && context != null) {
						new AlertDialog.Builder(context)
						.setTitle(getResources().getString(R.string.login_failed))
						.setMessage(getResources().getString(R.string.login_failed_detail))
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						})
						.show();
					}
				} else if (!isFinishing()) {
					new AlertDialog.Builder(context)
					.setTitle(getResources().getString(R.string.request_failed))
					.setMessage(getResources().getString(R.string.try_again_later))
					.setPositiveButton(android.R.string.ok, null)
					.show();
				}
			}
		});

		NetworkManager.getInstance().getRequestQueue().add(authRequest);
	}

	private void storeCredentials(String loyaltyId, String password) {

		CommissaryRewardsApplication.getInstance().setCredentials(loyaltyId, password);
	}

	private void hideKeyboard() {

		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
		        Context.INPUT_METHOD_SERVICE);
		// Any view's window token would do; the ID field's is used.
		inputMethodManager.hideSoftInputFromWindow(loyaltyIdInput.getWindowToken(), 0);
	}

	private void showProgress() {
		// The overlay is shown and hidden only if the layout provides it.
		if (pleaseWaitLayout != null) {
			pleaseWaitLayout.setVisibility(View.VISIBLE);
		}
	}

	private void hideProgress() {
		if (pleaseWaitLayout != null) {
			pleaseWaitLayout.setVisibility(View.GONE);
		}
	}
}
