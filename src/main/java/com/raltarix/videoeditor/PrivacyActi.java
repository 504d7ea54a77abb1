/*
 * Shows a bundled privacy policy page and, for users flagged by the static ConsentActivity.isEEA,
 * a revoke button that reopens the User Messaging Platform consent form. A click on that button
 * requests a consent info update. On success, if a form is available, loadForm loads it and shows
 * it only when the current status is OBTAINED. After the form is dismissed, a toast appears if the
 * status is still OBTAINED. The back button simply finishes the activity.
 */
package com.raltarix.videoeditor;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class PrivacyActi extends AppCompatActivity {
	/**
	 * Set on each revoke click and read later by loadForm's callbacks, so it is null until the
	 * first click.
	 */
	private ConsentInformation consentInformation;
	/**
	 * Holds the last form loaded by loadForm; this class only writes it.
	 */
	private ConsentForm consentForm;
	Button btnRevoke;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_policy);
		// Keeps the display awake for as long as this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		//load content from the asset file
		WebView webContent = findViewById(R.id.webContent);
		webContent.loadUrl("file:///android_asset/privacypolicy.html");

		//revoke button is only shown to EEA users
		btnRevoke           = findViewById(R.id.btnRevoke);
		// INVISIBLE rather than GONE keeps the button's space in the layout, so the screen's
		// arrangement is the same in every region.
		if(ConsentActivity.isEEA) {
			btnRevoke.setVisibility(View.VISIBLE);
		} else {
			btnRevoke.setVisibility(View.INVISIBLE);
		}
		btnRevoke.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Set tag for under age of consent. false means users are not under age
						// of consent.
						ConsentRequestParameters params = new ConsentRequestParameters.Builder()
								.setTagForUnderAgeOfConsent(false)
								.build();
						consentInformation = UserMessagingPlatform.getConsentInformation(PrivacyActi.this);

						// Form availability is checked only in the success callback, after the
						// update; on failure nothing further happens.
						consentInformation.requestConsentInfoUpdate(
								PrivacyActi.this,
								params,
								new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
									@Override
									public void onConsentInfoUpdateSuccess() {
										// The consent information state was updated.
										// You are now ready to check if a form is available.
										if (consentInformation.isConsentFormAvailable()) {
											loadForm();
										}
									}

								},
								new ConsentInformation.OnConsentInfoUpdateFailureListener() {
									@Override
									public void onConsentInfoUpdateFailure(FormError formError) {
									}
								});
					}
				}
		);
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * Relies on consentInformation having been set by the revoke click, because both callbacks
	 * read that field.
	 */
	public void loadForm() {
		// Loads a consent form. Must be called on the main thread.
		UserMessagingPlatform.loadConsentForm(
				this,
				new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
					@Override
					public void onConsentFormLoadSuccess(ConsentForm consentForm) {
						PrivacyActi.this.consentForm = consentForm;
						// The form is shown only when consent was already obtained; for any other
						// status it is stored but not displayed. Reaching this branch also sets
						// the shared isEEA flag to true.
						if(consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
							ConsentActivity.isEEA = true;
							consentForm.show(PrivacyActi.this, new ConsentForm.OnConsentFormDismissedListener() {
								@Override
								public void onConsentFormDismissed(@Nullable FormError formError) {
									//consent still obtained after editing the form
									if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED){
										Toast.makeText(PrivacyActi.this, "Update Success !", Toast.LENGTH_SHORT).show();
									}
								}
							});
						}
					}
				},
				new UserMessagingPlatform.OnConsentFormLoadFailureListener()
				{
					@Override
					public void onConsentFormLoadFailure(FormError formError) {
					}
				}
		);
	}



}
