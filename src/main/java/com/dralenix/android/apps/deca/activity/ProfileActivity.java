/*
 * Loads a customer profile over the network, lets the user edit it and sends the changes back.
 * onCreate wires the views, one shared text watcher and the state spinner, shows the wait overlay
 * and queues a GET request. When that request succeeds, bindProfile fills the fields and takes a
 * snapshot with rememberFieldValues. After that, each edit runs validateForm, which compares the
 * fields with the snapshot to set Revert, Save and the error labels. Saving builds a CustomerXml
 * from the trimmed fields and takes a new snapshot on success; either request failing shows a
 * dialog whose OK button closes the activity.
 */
package com.dralenix.android.apps.deca.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dralenix.android.apps.deca.R;
import com.dralenix.android.apps.deca.application.CommissaryRewardsApplication;
import com.dralenix.android.apps.deca.customer.CustomerXml;
import com.dralenix.android.apps.deca.request.NetworkManager;
import com.dralenix.android.apps.deca.request.XmlRequest;
import com.dralenix.android.apps.deca.request.XmlRequest2;

/**
 * Edits the customer profile. It keeps a snapshot of the last loaded or saved values. Revert is enabled
 * whenever any field differs from that snapshot, and Save only when the fields differ and every
 * check passes.
 */
public class ProfileActivity extends Activity {

	/**
	 * Refreshed from the read-only account id field on each snapshot and sent with every save;
	 * validateForm never compares it.
	 */
	private String accountId = "";
	/**
	 * Set from the loaded profile's getMdotId in bindProfile and passed unchanged as the first
	 * CustomerXml argument on save.
	 */
	private String customerID = "";

	private EditText firstNameField, lastNameField, zipField, emailField, cityField, accountIdField, phoneField;
	private Spinner stateSpinner;
	/**
	 * Read by the same index as stateNamesAbbr: saving looks up a long name's position here and
	 * sends the abbreviation at that position.
	 */
	private String[] stateNamesLong;
	private String[] stateNamesAbbr;
	private Button revertButton, saveButton;
	private TextView  phoneErrorText, emailErrorText, zipErrorText, firstNameErrorText, lastNameErrorText;
	private RelativeLayout pleaseWaitLayout;

	/**
	 * Snapshot of the last loaded or saved values; savedState holds the spinner's long state name,
	 * not the abbreviation.
	 */
	private String savedFirstName = "", savedLastName = "";
	private String savedZip = "";
	private String savedEmail = "";
	private String savedState = "";
	private String savedCity = "";
	private String savedPhone = "";

	/**
	 * The whole input must match, so an empty email fails and blocks Save once any field differs
	 * from the snapshot.
	 */
	private boolean isValidEmail(CharSequence target) {
		return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	/**
	 * Skipped if the activity is already finishing; pressing OK closes the screen, so a failed
	 * load or save ends it.
	 */
	private void showTimeoutDialog() {
		if (!this.isFinishing()) {
			new AlertDialog.Builder(this)
					.setTitle(this.getResources().getString(R.string.request_timed_out))
					.setMessage(this.getResources().getString(R.string.try_again_later))
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							ProfileActivity.this.finish();
						}
					})
					.show();
		}
	}

	/**
	 * Uses the first name field's window token to hide the soft keyboard; called once the profile
	 * has loaded.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(firstNameField.getWindowToken(), 0);
		}
	}

	private void showProgress() {
		if (pleaseWaitLayout != null) {
			pleaseWaitLayout.setVisibility(View.VISIBLE);
		}
	}

	private void hideProgress() {
		if (pleaseWaitLayout != null) {
			pleaseWaitLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Unlike show and hide, there is no null check here; onCreate reads the overlay from the
	 * layout before any listener can call this.
	 */
	private boolean isProgressVisible() {
		return pleaseWaitLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * Returns 0 when nothing matches, so an unknown or empty abbreviation selects the first entry
	 * instead of failing; a null argument throws at equals.
	 */
	public int indexOfStateAbbr(String stateAbbr) {
		for (int i = 0; i < stateNamesAbbr.length; i++) {
			if (stateAbbr.equals(stateNamesAbbr[i])) {
				return i;
			}
		}
		return 0;
	}

	public void setupStateSpinner() {
		stateSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, stateNamesLong));
		stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				stateSpinner.setTag(stateNamesLong[position]);
				// Skipped while the overlay shows, so selections made during loading or saving are
				// not checked against the snapshot.
				if (!isProgressVisible()) {
					validateForm();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Each setText fires the text watcher, but the overlay is still visible, so those calls skip
	 * validation. The snapshot is taken last so it matches what was just bound.
	 */
	public void bindProfile(CustomerXml profile) {
		firstNameField.setText(profile.getFirstName());
		lastNameField.setText(profile.getLastName());
		accountIdField.setText(profile.getAccountId());
		emailField.setText(profile.getEmail());
		cityField.setText(profile.getCity());
		stateSpinner.setSelection(indexOfStateAbbr(profile.getState()));
		zipField.setText(profile.getPostalCode());
		phoneField.setText(profile.getPhone());
		customerID = profile.getMdotId();
		rememberFieldValues();
	}

	/**
	 * Same fallback to index 0 as indexOfStateAbbr; revertChanges and saveChanges rely on it with
	 * long names.
	 */
	public int indexOfStateName(String state) {
		for (int i = 0; i < stateNamesLong.length; i++) {
			if (state.equals(stateNamesLong[i])) {
				return i;
			}
		}
		return 0;

	}

	public void validateForm() {
		// When every field and the selected state name equal the snapshot, there is nothing to
		// revert or save, so all errors clear and both buttons go dark.
		if (getSavedFirstName().equals(firstNameField.getText().toString()) && getSavedLastName().equals(lastNameField.getText().toString()) && getSavedEmail().equals(emailField.getText().toString()) && getSavedPhone().equals(phoneField.getText().toString()) && getSavedCity().equals(cityField.getText().toString()) && getSavedState().equals(stateSpinner.getSelectedItem().toString()) && getSavedZip().equals(zipField.getText().toString())) {
			emailErrorText.setText("");
			zipErrorText.setText("");
			phoneErrorText.setText("");
			firstNameErrorText.setText("");
			lastNameErrorText.setText("");

			disableRevertButton();
			disableSaveButton();
		} else {
			enableRevertButton();
			// Every check runs before the decision so all error labels update together; Revert
			// stays enabled even when errors block Save.
			boolean hasError = false;

			if (!isValidEmail(emailField.getText())) {
				emailErrorText.setText("Invalid Email Address");
				hasError = true;
			} else {
				emailErrorText.setText("");
			}

			// Only lengths 1 to 9 are rejected: "555123" (6) shows an error, while an empty phone
			// or one of 10 or more characters passes.
			if ((phoneField.length() <= 9) && phoneField.length() != 0) {
				phoneErrorText.setText("Invalid Number");
				hasError = true;
			} else {
				phoneErrorText.setText("");
			}

			// Exactly five characters are required, so both "" and "12345-6789" (10) fail.
			if (zipField.getText().length() != 5) {
				zipErrorText.setText("Invalid Zip");
				hasError = true;
			} else {
				zipErrorText.setText("");
			}

			// Trimming makes a whitespace-only name such as "  " count as missing.
			if (firstNameField.getText().toString().trim().equals("")) {
				firstNameErrorText.setText("First name is required");
				hasError = true;
			} else {
				firstNameErrorText.setText("");
			}

			if (lastNameField.getText().toString().trim().equals("")) {
				lastNameErrorText.setText("Last name is required");
				hasError = true;
			} else {
				lastNameErrorText.setText("");
			}

			if (hasError) {
				disableSaveButton();
			} else {
				enableSaveButton();
			}
		}
	}

	/**
	 * Called after a load and after a successful save; it reads the untrimmed field text, while
	 * saveChanges sends trimmed values.
	 */
	public void rememberFieldValues() {
		savedFirstName = firstNameField.getText().toString();
		savedLastName = lastNameField.getText().toString();
		savedEmail = emailField.getText().toString();
		savedPhone = phoneField.getText().toString();
		savedCity = cityField.getText().toString();
		savedState = stateSpinner.getSelectedItem().toString();
		savedZip = zipField.getText().toString();
		accountId = accountIdField.getText().toString();
	}

	public void enableSaveButton() {
		saveButton.setEnabled(true);
		saveButton.setTextColor(getResources().getColor(R.color.white));
	}

	public void disableSaveButton() {
		saveButton.setEnabled(false);
		saveButton.setTextColor(getResources().getColor(R.color.DarkGray));
	}

	public void disableRevertButton() {
		revertButton.setEnabled(false);
		revertButton.setTextColor(getResources().getColor(R.color.DarkGray));
	}

	public void enableRevertButton() {
		revertButton.setEnabled(true);
		revertButton.setTextColor(getResources().getColor(R.color.white));
	}

	public String getSavedFirstName() {
		return savedFirstName;
	}

	public String getSavedLastName() {
		return savedLastName;
	}

	public String getSavedZip() {
		return savedZip;
	}

	public String getSavedEmail() {
		return savedEmail;
	}

	public String getSavedState() {
		return savedState;
	}

	public String getSavedCity() {
		return savedCity;
	}

	public String getSavedPhone() {
		return savedPhone;
	}

	/**
	 * Views and state arrays are looked up before the spinner is set up and before the request is
	 * queued, because both callbacks read them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		stateSpinner = (Spinner) findViewById(R.id.stateSpinner);
		saveButton = (Button) findViewById(R.id.saveButton);
		revertButton = (Button) findViewById(R.id.revertButton);
		firstNameField = (EditText) findViewById(R.id.acctFName);
		lastNameField = (EditText) findViewById(R.id.acctLName);
		zipField = (EditText) findViewById(R.id.acctZip);
		emailField = (EditText) findViewById(R.id.acctEmail);
		cityField = (EditText) findViewById(R.id.acctCity);
		accountIdField = (EditText) findViewById(R.id.acctID);
		phoneField = (EditText) findViewById(R.id.acctPhone);
		phoneErrorText = (TextView) findViewById(R.id.PhoneErrorText);
		emailErrorText = (TextView) findViewById(R.id.EmailErrorText);
		zipErrorText = (TextView) findViewById(R.id.ZipErrorText);
		firstNameErrorText = (TextView) findViewById(R.id.FNameErrorText);
		lastNameErrorText = (TextView) findViewById(R.id.LNameErrorText);
		pleaseWaitLayout = (RelativeLayout) findViewById(R.id.acctPleaseWait);
		stateNamesAbbr = getResources().getStringArray(R.array.StatesABR);
		stateNamesLong = getResources().getStringArray(R.array.StatesLong);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		TextWatcher tw = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Validation is suppressed while the overlay is visible, which covers the initial
				// bind and a save in progress.
				if (saveButton != null && revertButton != null && !isProgressVisible()) {
					validateForm();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};

		// Now add the text change listener
		firstNameField.addTextChangedListener(tw);
		lastNameField.addTextChangedListener(tw);
		emailField.addTextChangedListener(tw);
		phoneField.addTextChangedListener(tw);
		cityField.addTextChangedListener(tw);
		// The account id field gets no watcher, which matches validateForm ignoring it.
		zipField.addTextChangedListener(tw);

		/* Set the title text to My Account */
		setTitle(this.getResources().getString(R.string.my_account));
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveChanges(v);
			}
		});
		revertButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				revertChanges(v);
			}
		});
		setupStateSpinner();


		// The overlay stays visible until the profile arrives. hideProgress is called only from
		// the success path, so validation stays suppressed until then. On error the timeout
		// dialog closes the activity.
		showProgress();
		XmlRequest2<CustomerXml> xmlReq = new XmlRequest2<CustomerXml>(
				Request.Method.GET,
				"User",
				CommissaryRewardsApplication.getInstance().getCustomerUrl(),
				new Response.Listener<CustomerXml>() {
					@Override
					public void onResponse(CustomerXml response) {
						// Binding comes before hideProgress so the setText calls made during
						// binding do not validate against an empty snapshot.
						bindProfile(response);
						hideProgress();
						hideKeyboard();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The error is printed to standard output before the dialog; the overlay
						// stays up until the activity closes.
						System.out.println(error.getMessage());
						showTimeoutDialog();
					}
				});
		// The request runs asynchronously, so onCreate returns with the overlay still showing.
		NetworkManager.getInstance().getRequestQueue().add(xmlReq);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	/**
	 * Handles the selection of a top bar menu item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the screen, and the item is still passed on to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Restores the fields to their saved values and disables the revert button.
	 */
	public void revertChanges(View v) {
		// The overlay is hidden here, so each setText validates. Once all fields are restored they
		// equal the snapshot, and validateForm disables both buttons.
		firstNameField.setText(getSavedFirstName());
		lastNameField.setText(getSavedLastName());
		phoneField.setText(getSavedPhone());
		emailField.setText(getSavedEmail());
		cityField.setText(getSavedCity());
		// savedState holds a long name, hence indexOfStateName rather than indexOfStateAbbr.
		stateSpinner.setSelection(indexOfStateName(getSavedState()));
		zipField.setText(getSavedZip());

		disableRevertButton();

	}

	/**
	 * Shows the progress overlay and sends the edited profile to the server.
	 */
	public void saveChanges(View v) {
		// While the overlay is visible, edits are not validated, so the button states stay as they
		// were when Save was pressed.
		showProgress();
		// The state is converted from its long name to the abbreviation at the same index; for
		// example, a selection at index 4 sends stateNamesAbbr[4].
		CustomerXml customer = new CustomerXml(
				this.customerID,
				this.accountId,
				firstNameField.getText().toString().trim(),
				lastNameField.getText().toString().trim(),
				emailField.getText().toString().trim(),
				phoneField.getText().toString().trim(),
				cityField.getText().toString().trim(),
				stateNamesAbbr[indexOfStateName(stateSpinner.getSelectedItem().toString())],
				zipField.getText().toString().trim()
		);
		// XmlRequest takes the error listener before the success listener, which is the reverse
		// order of the XmlRequest2 call in onCreate.
		XmlRequest<CustomerXml> request = new XmlRequest<CustomerXml>(
				customer.toXml(),
				CommissaryRewardsApplication.getInstance().getCustomerUrl(),
				CustomerXml.class,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showTimeoutDialog();
					}
				},
				new Response.Listener<CustomerXml>() {
					@Override
					public void onResponse(CustomerXml response) {
						// The new snapshot matches the fields, so both buttons are disabled;
						// hiding the overlay last re-enables validation for later edits.
						rememberFieldValues();
						disableSaveButton();
						disableRevertButton();
						hideProgress();
					}
				}
		);

		NetworkManager.getInstance().getRequestQueue().add(request);
	}


}
