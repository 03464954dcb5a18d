/*
 * Builds a five-page How to play screen with a background, the current page image, a close button
 * and a centred row holding the previous button, an indicator, the page number, an indicator and
 * the next button. Decoded images are scaled by widthScale/baseWidth across and
 * heightScale/baseWidth down. The default next image is the exception and takes the pressed next
 * image's size. PrevClickListener and NextClickListener reach showPage through the static helpers;
 * showPage keeps currentPage within 0 to 4, swaps the page bitmap and toggles the arrows. The
 * close button reports to the PageListener given to setListener.
 */
package ltd.pte.wavea.thetoweroflostlove;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.utility.c;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class HowToPlayPageView extends FrameLayout {
														
	private ImageView backgroundView;
	
	private ImageView pageImage;
	
	private android.c.d nextButton;
	
	private android.c.d prevButton;
	
	private android.c.d closeButton;
	
	private TextView pageNumberText;
	
	private LinearLayout buttonRow;
	
	/**
	 * Index of the shown page, 0 to 4, kept in range by showPage; the page number text shows it
	 * plus one.
	 */
	int currentPage;
	
	/**
	 * Null until setListener is called and again after release; while it is null, a close press
	 * does nothing.
	 */
	PageListener listener;
	
	private float widthScale;
	
	private float heightScale;
	
	/**
	 * Common divisor of both scale factors: when widthScale and heightScale equal it, images keep
	 * their decoded size.
	 */
	private float baseWidth;
	
	private String packageName = "";
	
	/**
	 * Chooses page image names in loadPageBitmap; "ja", in any case, maps to names without a
	 * language suffix.
	 */
	private String language = "";

	public HowToPlayPageView(Context context, float w, float h, float dw,LayoutParams p, String localizationId) {
		super(context);
		listener = null;

		backgroundView = null;
		pageImage = null;
		nextButton = null;
		prevButton = null;
		closeButton = null;
		pageNumberText = null;
		buttonRow = null;
		setLayoutParams(p);

		language = localizationId;
		
		currentPage = 0;

		widthScale = w;
		heightScale = h;
		baseWidth = dw;
		packageName = context.getPackageName();

		// Both margins scale with height: heightScale 800 and baseWidth 480 give round(66.67) = 67
		// here and round(20.0) = 20 below.
		int buttonMargins = Math.round(40 * heightScale / baseWidth);
		
		int pageMargins =  Math.round(12 * heightScale / baseWidth);
		Log.e("","infoMargin : "+pageMargins);
		// Asks c.a for the image by key; on null it decodes sousa_bg, scales it, hands it to c.a
		// under the same key and recycles the unscaled copy. The close and next images follow the
		// same pattern.
		Bitmap background = c.a("howtoplay_backBitmap");
		if (background == null) {
			Bitmap resource = BitmapFactory.decodeResource(getResources(),
					R.drawable.sousa_bg, null);
			int scaledWidth = Math.round(resource.getWidth() * widthScale
					/ baseWidth);
			int scaledHeight = Math.round(resource.getHeight() * heightScale
					/ baseWidth);
			background = Bitmap.createScaledBitmap(resource, scaledWidth,
					scaledHeight, true);
			c.a("howtoplay_backBitmap", background);
			resource.recycle();
		}

		// Uses language and packageName, so this call must stay after their assignments above.
		Bitmap currentPageBitmap = loadPageBitmap(currentPage);

		Bitmap closeBitmap = c.a("option_closeButtonDefaultBitmap");
		if (closeBitmap == null) {
			Bitmap resource = BitmapFactory.decodeResource(getResources(),
					R.drawable.sousa_back1, null);
			int width = Math.round(resource.getWidth() * widthScale
					/ baseWidth);
			int height = Math.round(resource.getHeight() * heightScale
					/ baseWidth);
			closeBitmap = Bitmap.createScaledBitmap(resource, width, height,
					true);
			c.a("option_closeButtonDefaultBitmap", closeBitmap);
			resource.recycle();
		}

		int closeMargins = 16;
		// The 16 px gap is not scaled: a 480-tall background and a 64-tall close image put the
		// close button's top at 480 - 64 - 16 = 400.
		int closeY = background.getHeight() - closeBitmap.getHeight()
				- closeMargins;
		
		Bitmap nextPressedBitmap = c.a("howtoplay_nextButtonPressedBitmap");
		int nextButtonWidth;
		int nextButtonHeight;
		// When c.a returns an image, its size is reused, so a freshly decoded default image below
		// matches the pressed one.
		if (nextPressedBitmap == null) {
			Bitmap resource = BitmapFactory.decodeResource(getResources(),
					R.drawable.sousa_b_r2, null);
			nextButtonWidth = Math.round(resource.getWidth() * widthScale
					/ baseWidth);
			nextButtonHeight = Math.round(resource.getHeight() * heightScale
					/ baseWidth);
			nextPressedBitmap = Bitmap.createScaledBitmap(resource,
					nextButtonWidth, nextButtonHeight, true);
			c.a("howtoplay_nextButtonPressedBitmap", nextPressedBitmap);
			resource.recycle();
		} else {
			nextButtonWidth = nextPressedBitmap.getWidth();
			nextButtonHeight = nextPressedBitmap.getHeight();
		}
		Bitmap nextButtonBitmap = c.a("howtoplay_nextButtonDefaultBitmap");
		if (nextButtonBitmap == null) {
			Bitmap resource = BitmapFactory.decodeResource(getResources(),
					R.drawable.sousa_b_r1, null);
			nextButtonBitmap = Bitmap.createScaledBitmap(resource,
					nextButtonWidth, nextButtonHeight, true);
			c.a("howtoplay_nextButtonDefaultBitmap", nextButtonBitmap);
			resource.recycle();
		}

		// The previous-button pair is decoded and scaled on every construction, with no c.a
		// lookup, and the default image takes the pressed image's size.
		Bitmap pressedResource = BitmapFactory.decodeResource(getResources(),
				R.drawable.sousa_b_l2, null);
		int backButtonWidth = Math.round(pressedResource.getWidth()
				* widthScale / baseWidth);
		int backButtonHeight = Math.round(pressedResource.getHeight()
				* heightScale / baseWidth);
		Bitmap prevPressedBitmap = Bitmap.createScaledBitmap(pressedResource,
				backButtonWidth, backButtonHeight, true);
		pressedResource.recycle();

		Bitmap defaultResource = BitmapFactory.decodeResource(getResources(),
				R.drawable.sousa_b_l1, null);
		Bitmap prevButtonBitmap = Bitmap.createScaledBitmap(defaultResource,
				backButtonWidth, backButtonHeight, true);
		defaultResource.recycle();

		// The background is added first; FrameLayout draws later children on top, so the page
		// image, close button and row sit over it.
		backgroundView = new ImageView(context);
		backgroundView.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		backgroundView.setImageBitmap(background);
		addView(backgroundView);

		pageImage = new ImageView(context);

		FrameLayout.LayoutParams pageParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL);
		pageParams.setMargins(0, pageMargins, 0, 0);

		pageImage.setLayoutParams(pageParams);
		pageImage.setImageBitmap(currentPageBitmap);

		addView(pageImage);

		closeButton = new android.c.d(context);
		closeButton.b(closeBitmap);
		closeButton.a(new CloseClickListener(this));

		FrameLayout.LayoutParams closeButtonParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeButtonParams.gravity = Gravity.LEFT | Gravity.TOP;
		// Top-left gravity makes these margins offsets from the corner: 16 across and closeY down.
		closeButtonParams.setMargins(16, closeY , 0, 0);

		closeButton.setLayoutParams(closeButtonParams);

		addView(closeButton);

		FrameLayout.LayoutParams rowParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rowParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		rowParams.setMargins(0,
				closeY + closeBitmap.getHeight() / 2, 0, 0);

		buttonRow = new LinearLayout(context);
		buttonRow.setLayoutParams(rowParams);
		buttonRow.setGravity(Gravity.CENTER);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		addView(buttonRow);

		prevButton = new android.c.d(context);
		prevButton.b(prevButtonBitmap);
		prevButton.a(prevPressedBitmap);
		prevButton.a(new PrevClickListener(this));

		prevButton.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		buttonRow.addView(prevButton);

		// Page 0 has no previous page; INVISIBLE rather than GONE keeps the button's slot, so the
		// row does not shift when showPage reveals it.
		prevButton.setVisibility(View.INVISIBLE);

		// The two indicators flank the page number, and each call appends to buttonRow, so these
		// calls must stay in order with the adds around them.
		addPageIndicator(context, buttonMargins);

		pageNumberText = new TextView(context);
		pageNumberText.setTextColor(Color.WHITE);
		// The size is the previous button's height minus 8, capped at 24 sp: a height of 40 gives
		// 32, capped to 24, and a height of 28 gives 20.
		float textSize = prevButtonBitmap.getHeight() - 8;
		pageNumberText.setTextSize(textSize > 24 ? 24 : textSize);
		pageNumberText.setIncludeFontPadding(false);
		pageNumberText.setText(String.valueOf(currentPage + 1));

		pageNumberText.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		buttonRow.addView(pageNumberText);
		addPageIndicator(context,buttonMargins);

		nextButton = new android.c.d(context);
		nextButton.b(nextButtonBitmap);
		nextButton.a(nextPressedBitmap);
		nextButton.a(new NextClickListener(this));
		nextButton.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		buttonRow.addView(nextButton);

	}

	/**
	 * Appends one a_2 to buttonRow after setting its a and b fields and calling a(), so buttonRow
	 * must already exist.
	 */
	private void addPageIndicator(Context context, int buttonMargins) {
		android.c.a_2 indicator = new android.c.a_2(context);
		indicator.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		indicator.a = buttonMargins;
		indicator.b = 1;
		indicator.a();
		buttonRow.addView(indicator);
	}

	/**
	 * For pages outside 0 to 4 it returns false and changes nothing, so a next press on page 4
	 * (which asks for 5) or a previous press on page 0 is ignored.
	 */
	private boolean showPage(int page) {
		if (page >= 0 && page < 5) {
			currentPage = page;

			Bitmap pageBitmap = loadPageBitmap(currentPage);
			pageImage.setImageBitmap(pageBitmap);

			if (currentPage == 0) {
				prevButton.setVisibility(View.INVISIBLE);
			} else {
				prevButton.setVisibility(View.VISIBLE);
			}

			if (currentPage == 4) {
				nextButton.setVisibility(View.INVISIBLE);
			} else {
				nextButton.setVisibility(View.VISIBLE);
			}

			if (pageNumberText != null) {
				pageNumberText.setText(String.valueOf(currentPage + 1));
			}

			return true;
		}

		return false;
	}

	// Entry points for the page button listeners
	static void showPreviousPage(HowToPlayPageView view) {
		view.showPage(view.currentPage - 1);
	}

	static void showNextPage(HowToPlayPageView view) {
		view.showPage(view.currentPage + 1);
	}
	
	/**
	 * Names the drawable from the 1-based page: page 0 gives sousa_1 for "ja" and sousa_1_en for
	 * "en", and the c.a key puts howtoplay_infoPageBitmap in front.
	 */
	private Bitmap loadPageBitmap(int pageNumber) {
		String pageResource;
		
		if (language.equalsIgnoreCase("ja")) {
			pageResource = "sousa_" + (pageNumber + 1);	
		} else {
			pageResource = "sousa_" + (pageNumber + 1) + "_" + language;
		}
		Bitmap pageBitmap = c.a("howtoplay_infoPageBitmap" + pageResource);

		if (pageBitmap == null) {
			// Load bitmap for current page
			int resId = getResources().getIdentifier(pageResource, "drawable",
					packageName);
			Bitmap resource = BitmapFactory.decodeResource(getResources(),
					resId, null);
			
			int scaledWidth = Math.round(resource.getWidth() * widthScale
					/ baseWidth);
			int scaledHeight = Math.round(resource.getHeight() * heightScale
					/ baseWidth);

			pageBitmap = Bitmap.createScaledBitmap(resource, scaledWidth,
					scaledHeight, true);
			c.a("howtoplay_infoPageBitmap" + pageResource, pageBitmap);

			resource.recycle();
		}

		return pageBitmap;
	}
	
	/**
	 * Drops the listener and the child views once the view is removed.
	 */
	public final void release() {
		listener = null;
		removeAllViews();
	}

	public final void setListener(PageListener pageListener) {
		listener = pageListener;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch that reaches this view, so touches on its empty areas do not pass
		// to views beneath it.
		return true;
	}
}
