/*
 * Binds the login screen's views to fields of an SSOLoginActivity, wires its two login buttons to
 * the activity's click methods, and undoes all of it on unbind. The one-argument constructor uses
 * the window's decor view as the root and hands off to the two-argument one. That constructor lets
 * the base binding run first, then looks up each view by id and casts it into the activity's
 * field. The two login buttons also get a debounced click listener. Their views are kept in fields
 * so unbind can detach the listeners, and unbind may run only once.
 */
package com.gallerex.android.login;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallerex.android.R;
import com.gallerex.android.ui.BaseActivity_ViewBinding;

public class SSOLoginActivity_ViewBinding extends BaseActivity_ViewBinding
{
	/**
	 * Set to null by unbind; a null here is how a second unbind call is detected.
	 */
	private SSOLoginActivity target;

	/**
	 * Held only so unbind can detach the click listener set on this view.
	 */
	private View ssoLoginButtonView;
	private View emailLoginButtonView;

	public SSOLoginActivity_ViewBinding(SSOLoginActivity target)
	{
		this( target, target.getWindow().getDecorView() );
	}

	public SSOLoginActivity_ViewBinding(final SSOLoginActivity target, View source)
	{
		super( target, source );

		this.target = target;

		View view;
		view = Utils.findRequiredView( source, R.id.sso_login_btn, "method 'setSsoLoginButtonClick'" );
		target.ssoLoginButton = Utils.castView( view, R.id.sso_login_btn, "field 'ssoLoginButton'", Button.class );
		ssoLoginButtonView = view;
		view.setOnClickListener( new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View clicked)
			{
				target.setSsoLoginButtonClick();
			}
		} );
		view = Utils.findRequiredView( source, R.id.email_login_btn, "method 'emailLoginButtonClick'" );
		target.emailLoginButton = Utils.castView( view, R.id.email_login_btn, "field 'emailLoginButton'", Button.class );
		emailLoginButtonView = view;
		view.setOnClickListener( new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View clicked)
			{
				target.emailLoginButtonClick();
			}
		} );
		// The container lookup is optional and leaves the field null when the layout lacks that
		// id, while the required lookups throw instead.
		target.termsPrivacyContainer = Utils.findOptionalViewAsType( source, R.id.terms_privacy_cont, "field 'termsPrivacyContainer'", FrameLayout.class );
		target.termsOfServiceButton = Utils.findRequiredViewAsType( source, R.id.button_terms, "field 'termsOfServiceButton'", Button.class );
		target.privacyPolicyButton = Utils.findRequiredViewAsType( source, R.id.button_privacy, "field 'privacyPolicyButton'", Button.class );
	}

	@Override
	public void unbind()
	{
		SSOLoginActivity target = this.target;
		// A second call finds target already null and throws rather than clearing fields twice.
		if( target == null )
			throw new IllegalStateException( "Bindings already cleared." );
		this.target = null;

		target.ssoLoginButton = null;
		target.emailLoginButton = null;
		target.termsPrivacyContainer = null;
		target.termsOfServiceButton = null;
		target.privacyPolicyButton = null;

		ssoLoginButtonView.setOnClickListener( null );
		ssoLoginButtonView = null;
		emailLoginButtonView.setOnClickListener( null );
		emailLoginButtonView = null;

		// The base binding is released last, after this class has cleared its own fields and
		// listeners.
		super.unbind();
	}
}
