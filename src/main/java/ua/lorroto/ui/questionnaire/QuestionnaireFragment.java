/*
 * Runs a questionnaire one page at a time. The questionnaire is parsed from JSON in the fragment
 * arguments, and currentPage holds the index of the page on screen. Clicks write the answer into
 * the current QuestionPage and call nextPage, which either moves forward and redraws through
 * setCurrentPageUI or, on the last page, builds a QuestionnaireResult from every page, sends it
 * through RestApi and finishes with a result bundle. setCurrentPageUI picks the answer panel from
 * the page's answer type, restores the highlight of any stored answer, then updates the dot
 * indicator and the arrows. initData must run before initUI, because the dots are built from the
 * loaded pages.
 */
package ua.lorroto.ui.questionnaire;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import ua.lorroto.R;
import ua.lorroto.models.QuestionPage;
import ua.lorroto.models.Questionnaire;
import ua.lorroto.network.rest.RestApi;
import ua.lorroto.network.rest.core.BaseResponse;
import ua.lorroto.network.rest.request.questionnaire.QuestionnaireResult;
import ua.lorroto.ui.base.fragment.BaseImageFragment;
import ua.lorroto.ui.base.fragment.FragmentResult;
import ua.lorroto.ui.view.font.CustomFontTextView;
import ua.lorroto.utils.FieldValidator;

public class QuestionnaireFragment extends BaseImageFragment implements View.OnClickListener {
	/**
	 * Fallback rating for a RANGE page with no numeric answer, clamped into the page range by
	 * initRating: with range 1..5 it gives max(1, min(8, 5)) = 5, and with range 0..10 it gives 8.
	 */
	private static final int DEF_RATING             = 8;
	private static final String ANALYTICS_QUESTIONNAIRE_NAME = "QuestionnaireFragment";

	/**
	 * Fully qualified class name, returned by getCBTag.
	 */
	public static final String TAG = QuestionnaireFragment.class.getName();

	/**
	 * Filled in by the generated view binder, which assigns these protected fields directly.
	 */
	@Bind(R.id.end_line_green) protected View endLineGreenView;
	@Bind(R.id.question_img) protected ImageView questionImageView;
	@Bind(R.id.question_txt) protected TextView questionTextView;
	@Bind(R.id.previous_btn_q) protected RelativeLayout previousBtn;
	@Bind(R.id.next_btn_q) protected RelativeLayout nextBtn;
	@Bind(R.id.previous_img_q) protected ImageView previousImg;
	@Bind(R.id.next_img_q) protected ImageView nextImg;
	@Bind(R.id.questions_body_ui_layout) protected LinearLayout questionsBodyLayout;
	@Bind(R.id.comment_page_layout) protected LinearLayout commentPageLayout;
	@Bind(R.id.yes_no_btn_layout) protected LinearLayout yesNoBtnLayout;
	@Bind(R.id.enumeration_btn_layout) protected LinearLayout enumLayout;
	@Bind(R.id.questionnaire_rating_bar) protected RatingBar ratingBar;
	@Bind(R.id.questionnaire_rating_layout) protected LinearLayout ratingLayout;
	@Bind(R.id.rating_choose_text) protected TextView ratingChooseText;
	@Bind(R.id.rating_choose_comment_text) protected TextView ratingChooseCommentText;
	@Bind(R.id.question_comment_txt) protected TextView questionCommentText;
	@Bind(R.id.comment_edit_text) protected EditText commentEditText;
	@Bind(R.id.question_yes_btn) protected Button questionYesBtn;
	@Bind(R.id.question_no_btn) protected Button questionNoBtn;
	@Bind(R.id.ok_end_questionnaire_text) protected CustomFontTextView okEndQuestionnaireText;
	@Bind(R.id.first_btn) protected Button firstBtn;
	@Bind(R.id.second_btn) protected Button secondBtn;
	@Bind(R.id.third_btn) protected Button thirdBtn;

	/**
	 * One inflated dot layout per page, in page order, so index i is page i; nextPage uses its
	 * size as the page count.
	 */
	private ArrayList<RelativeLayout> dotItemsGroupView;
	/**
	 * Index of the page on screen, shared by onClick, nextPage, initRating's listener and
	 * isUserNotSelectAnswer. It only ever moves by one step.
	 */
	private int currentPage;
	private Questionnaire questionnaire;
	/**
	 * Read from the arguments (0 when absent) and handed back unchanged in the finish bundle.
	 */
	private int entityId;
	/**
	 * Built once in initData and used by showImage for every page image.
	 */
	private DisplayImageOptions mQOptions;

	@Override public String getCBTag() {
		return TAG;
	}

	@Override protected int onLayoutId() {
		return R.layout.fragment_questionnaire;
	}

	@Override protected String getAnalyticsScreenName() {
		return ANALYTICS_QUESTIONNAIRE_NAME;
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Registers this fragment as click handler for the two arrows and five answer buttons, then
	 * loads the data before building the UI that depends on it.
	 */
	@Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		findViewById(R.id.previous_btn_q).setOnClickListener(this);
		findViewById(R.id.next_btn_q).setOnClickListener(this);
		findViewById(R.id.question_yes_btn).setOnClickListener(this);
		findViewById(R.id.question_no_btn).setOnClickListener(this);
		findViewById(R.id.first_btn).setOnClickListener(this);
		findViewById(R.id.second_btn).setOnClickListener(this);
		findViewById(R.id.third_btn).setOnClickListener(this);
		initData();
		initUI(view);
	}

	/**
	 * The questionnaire arrives as a JSON string under the bundle key and is parsed with Gson;
	 * currentPage is reset so the first page shows.
	 */
	private void initData() {
		this.currentPage = 0;
		Gson gson = new Gson();
		Bundle bundle = getArguments();
		String strObj = bundle.getString("bundle_questionnaire_data", null);
		this.entityId = bundle.getInt("bundle_questionnaire_entity_id", 0);
		this.questionnaire = gson.fromJson(strObj, Questionnaire.class);
		this.mQOptions = initDisplayImageOptions();
	}

	/**
	 * Builds the step indicator, one dot per page, then shows page 0. The questionnaire must
	 * therefore have at least one page.
	 */
	private void initUI(View baseView) {
		this.dotItemsGroupView = new ArrayList<>();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		LinearLayout linear = (LinearLayout) baseView.findViewById(R.id.dots_steps_layout);
		for (int i = 0; i < this.questionnaire.getPages().size(); i++) {
			// Inflated without a parent, so no layout params from the XML apply; explicit params
			// are set after the view is added.
			RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.dot_item, null, false);
			this.dotItemsGroupView.add(layout);

			linear.addView(layout);
			// Zero width with weight 1 splits the row evenly: with 4 pages each dot gets a quarter
			// of the width.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.weight = 1.0F;
			linear.setGravity(Gravity.CENTER);
			linear.updateViewLayout(layout, lp);
		}
		setCurrentPageUI(0);
	}

	/**
	 * Answer buttons store the answer as a string on the current page. BOOL stores "true" or
	 * "false", and the choice buttons store the chosen poll entry's id. Each answer button then
	 * tries to advance at once.
	 */
	@Override public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			case R.id.question_yes_btn:
				// Highlights Yes and dims No right away; setCurrentPageUI rebuilds the same
				// highlight from the stored answer when the page is revisited.
				this.questionnaire.getPages().get(this.currentPage).setAnswer("true");
				setImageById(this.questionYesBtn, R.drawable.bg_question_yes_btn);
				setImageById(this.questionNoBtn, R.drawable.bg_question_no_btn);
				nextPage();
				break;
			case R.id.question_no_btn:
				this.questionnaire.getPages().get(this.currentPage).setAnswer("false");
				setImageById(this.questionYesBtn, R.drawable.bg_question_no_btn);
				setImageById(this.questionNoBtn, R.drawable.bg_question_yes_btn);
				nextPage();
				break;
			// The first, second and third buttons map to answer poll indexes 0, 1 and 2. If the
			// poll entry at index 0 has id 42, the answer becomes "42".
			case R.id.first_btn:
				this.questionnaire.getPages().get(this.currentPage)
						.setAnswer(String.valueOf(this.questionnaire.getPages().get(this.currentPage).getAnswerPolls().get(0).getPollQuestionAnswerId()));
				nextPage();
				break;
			case R.id.second_btn:
				this.questionnaire.getPages().get(this.currentPage)
						.setAnswer(String.valueOf(this.questionnaire.getPages().get(this.currentPage).getAnswerPolls().get(1).getPollQuestionAnswerId()));
				nextPage();
				break;
			case R.id.third_btn:
				this.questionnaire.getPages().get(this.currentPage)
						.setAnswer(String.valueOf(this.questionnaire.getPages().get(this.currentPage).getAnswerPolls().get(2).getPollQuestionAnswerId()));
				nextPage();
				break;
			// On the first page this does nothing, so currentPage never goes below 0.
			case R.id.previous_btn_q:
				if (this.currentPage >= 1) {
					--this.currentPage;
					setCurrentPageUI(this.currentPage);
				}
				break;
			case R.id.next_btn_q:
				nextPage();
				break;
			default:
				// Clicks on any other view go to the base fragment.
				super.onClick(view);
		}
	}

	/**
	 * While loading, the image is transparent; an empty URI or a failed load shows the coffee
	 * icon. Images are cached on disk only, and RGB_565 uses 2 bytes per pixel instead of the 4 of
	 * ARGB_8888.
	 */
	private DisplayImageOptions initDisplayImageOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(android.R.color.transparent)
				.showImageForEmptyUri(R.drawable.coffe_icon)
				.showImageOnFail(R.drawable.coffe_icon)
				.resetViewBeforeLoading(true)
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
	}

	/**
	 * Redraws everything for one page, in order: the main panel by type, the answer panel by type,
	 * the image and question text, the stored-answer highlight, and finally the indicator and
	 * arrows.
	 */
	private void setCurrentPageUI(int pageNumber) {
		QuestionPage page = questionnaire.getPages().get(pageNumber);

		// STRING pages swap the question body for the comment panel and prefill the edit text with
		// the stored answer. Every other type shows the body with a 700 ms landing animation.
		if (page.getAnswerType() == QuestionPage.AnswerTypes.STRING) {
			questionsBodyLayout.setVisibility(View.GONE);
			commentPageLayout.setVisibility(View.VISIBLE);
			commentEditText.setText(page.getAnswer());
			questionCommentText.setText(page.getQuestion());
			String rate = Integer.toString(questionnaire.getRating());
			ratingChooseCommentText.setText(rate);
			ratingChooseCommentText.setVisibility(View.GONE);
		} else {
			questionsBodyLayout.setVisibility(View.VISIBLE);
			commentPageLayout.setVisibility(View.GONE);
			YoYo.with(Techniques.Landing)
					.duration(700)
					.playOn(questionsBodyLayout);
		}

		// RANGE gets the rating bar and ENUMERATION the three-button panel; any other type, BOOL
		// included, gets the yes/no panel.
		if (page.getAnswerType() == QuestionPage.AnswerTypes.RANGE) {
			// Arguments are swapped on purpose by position: the end of the range becomes the star
			// count and the start becomes the minimum.
			initRating(page.getEndRange(), page.getStartRange());
			ratingLayout.setVisibility(View.VISIBLE);
			yesNoBtnLayout.setVisibility(View.GONE);
			enumLayout.setVisibility(View.GONE);
		} else if (page.getAnswerType() == QuestionPage.AnswerTypes.ENUMERATION) {
			ratingLayout.setVisibility(View.GONE);
			yesNoBtnLayout.setVisibility(View.GONE);
			enumLayout.setVisibility(View.VISIBLE);

		} else {
			ratingLayout.setVisibility(View.GONE);
			yesNoBtnLayout.setVisibility(View.VISIBLE);
			enumLayout.setVisibility(View.GONE);
		}

		// A non-null image name is loaded as an image URI; null falls back to the coffee icon.
		if (page.getImageName() != null) {
			this.showImage(questionImageView, getActivity(), page.getImageName());
		} else {
			setImageById(this.questionImageView, R.drawable.coffe_icon);
		}
		this.questionTextView.setText(page.getQuestion());
		// An empty answer leaves both buttons dimmed. The answer must not be null here, because
		// equals is called on it.
		if (page.getAnswerType() == QuestionPage.AnswerTypes.BOOL) {
			if (page.getAnswer().equals("true")) {
				setImageById(this.questionYesBtn, R.drawable.bg_question_yes_btn);
				setImageById(this.questionNoBtn, R.drawable.bg_question_no_btn);
			} else if (page.getAnswer().equals("false")) {
				setImageById(this.questionYesBtn, R.drawable.bg_question_no_btn);
				setImageById(this.questionNoBtn, R.drawable.bg_question_yes_btn);
			} else {
				setImageById(this.questionYesBtn, R.drawable.bg_question_no_btn);
				setImageById(this.questionNoBtn, R.drawable.bg_question_no_btn);
			}
			// Captions come from the first two poll entries only when there are at least two;
			// otherwise the layout's own texts stay.
			if (page.getAnswerPolls() != null && page.getAnswerPolls().size() > 1) {
				this.questionYesBtn.setText(page.getAnswerPolls().get(0).getValueDescription());
				this.questionNoBtn.setText(page.getAnswerPolls().get(1).getValueDescription());
			}
		} else if (page.getAnswerType() == QuestionPage.AnswerTypes.ENUMERATION) {
			// ENUMERATION pages need at least three poll entries, because indexes 0 to 2 are read
			// unconditionally.
			firstBtn.setText(page.getAnswerPolls().get(0).getValueDescription());
			secondBtn.setText(page.getAnswerPolls().get(1).getValueDescription());
			thirdBtn.setText(page.getAnswerPolls().get(2).getValueDescription());
			// Change images
			if(FieldValidator.isNumeric(page.getAnswer())) {
				Button[] btns = {firstBtn, secondBtn, thirdBtn};
				// Highlights the button whose poll id equals the stored answer. With stored "42"
				// and poll ids 7, 42, 9, only the second button lights up.
				for(int i=0; i<3; i++) {
					if(Integer.parseInt(page.getAnswer()) == page.getAnswerPolls().get(i).getPollQuestionAnswerId()){
						setImageById(btns[i], R.drawable.bg_question_yes_btn);
					} else{
						setImageById(btns[i], R.drawable.bg_question_no_btn);
					}
				}
			} else {
				setImageById(firstBtn, R.drawable.bg_question_no_btn);
				setImageById(secondBtn, R.drawable.bg_question_no_btn);
				setImageById(thirdBtn, R.drawable.bg_question_no_btn);
			}
		}

		// Indicator and arrows come last so they reflect this page's state, including an answer
		// restored above.
		updatePageViewIndicator(pageNumber);
		setArrowsUI(pageNumber);
	}

	/**
	 * The current dot turns big yellow and the previous dot small green with its right line shown.
	 * Because pages move one step at a time, resetting just the next dot to small gray with hidden
	 * lines undoes what a forward step set. The green end line and the current dot's right line
	 * show only on the last page. With 3 pages on page 1, dot 0 is green, dot 1 yellow and dot 2
	 * gray.
	 */
	private void updatePageViewIndicator(int page) {
		RelativeLayout layout = this.dotItemsGroupView.get(page);
		ImageView imgCurrent = (ImageView) layout.findViewById(R.id.small_dot_img);
		this.setImageById(imgCurrent, R.drawable.big_yellow_dot);
		if (page + 1 < this.dotItemsGroupView.size()) {
			RelativeLayout layoutNext = this.dotItemsGroupView.get(page + 1);
			ImageView imgNext = (ImageView) layoutNext.findViewById(R.id.small_dot_img);
			this.setImageById(imgNext, R.drawable.small_gray_dot);
			layoutNext.findViewById(R.id.left_dot_line).setVisibility(View.INVISIBLE);
			endLineGreenView.setVisibility(View.INVISIBLE);
			layoutNext.findViewById(R.id.right_dot_line).setVisibility(View.INVISIBLE);
		} else {
			endLineGreenView.setVisibility(View.VISIBLE);
		}
		layout.findViewById(R.id.left_dot_line).setVisibility(View.VISIBLE);
		if (page + 1 == this.dotItemsGroupView.size()) {
			layout.findViewById(R.id.right_dot_line).setVisibility(View.VISIBLE);
		} else {
			layout.findViewById(R.id.right_dot_line).setVisibility(View.INVISIBLE);
		}
		if (page > 0) {
			RelativeLayout layoutPrevious = this.dotItemsGroupView.get(page - 1);
			View previousRightLine = layoutPrevious.findViewById(R.id.right_dot_line);
			ImageView imgPrevious = (ImageView) layoutPrevious.findViewById(R.id.small_dot_img);
			setImageById(imgPrevious, R.drawable.small_green_dot);
			previousRightLine.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Both arrows are recolored on every page change.
	 */
	private void setArrowsUI(int pageNumber) {
		this.setNextArrowUI(pageNumber);
		this.setPreviousArrowUI(pageNumber);
	}

	/**
	 * Reads currentPage through isUserNotSelectAnswer; every caller passes currentPage as
	 * pageNumber, so both refer to the same page. An unanswered BOOL or ENUMERATION page gets the
	 * grey look. On the last answered page, the arrow's container is replaced by the OK text.
	 */
	private void setNextArrowUI(int pageNumber) {
		if (isUserNotSelectAnswer()) {
			this.nextBtn.setBackgroundColor(this.getResources().getColor(R.color.question_next_disable));
			setImageById(this.nextImg, R.drawable.gray_arrow_forward);
			((View) this.nextImg.getParent()).setVisibility(View.VISIBLE);
			this.okEndQuestionnaireText.setVisibility(View.GONE);
		} else {
			this.nextBtn.setBackgroundColor(this.getResources().getColor(R.color.question_yes));
			setImageById(this.nextImg, R.drawable.white_arrow_forward);
			if (pageNumber + 1 == this.questionnaire.getPages().size()) {
				((View) this.nextImg.getParent()).setVisibility(View.GONE);
				this.okEndQuestionnaireText.setVisibility(View.VISIBLE);
			} else {
				((View) this.nextImg.getParent()).setVisibility(View.VISIBLE);
				this.okEndQuestionnaireText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Only page 0 gets the grey back arrow, matching onClick, which ignores "previous" there.
	 */
	private void setPreviousArrowUI(int pageNumber) {
		if (pageNumber == 0) {
			this.previousBtn.setBackgroundColor(this.getResources().getColor(R.color.question_next_disable));
			setImageById(this.previousImg, R.drawable.gray_arrow_back);
		} else {
			this.previousBtn.setBackgroundColor(this.getResources().getColor(R.color.question_yes));
			setImageById(this.previousImg, R.drawable.white_arrow_back);
		}
	}

	/**
	 * Setting max to the star count makes one star equal one rating point, and a step of 1 keeps
	 * ratings whole. The listener is replaced on each call, so it always uses the current page's
	 * start value.
	 */
	private void initRating(int numStars, int startRating) {
		this.ratingBar.setNumStars(numStars);
		this.ratingBar.setMax(numStars);
		this.ratingBar.setStepSize(1.0F);
		// A missing or non-numeric answer lands in the catch and is replaced by DEF_RATING, kept
		// within the page's range. Either way the answer is written back as a string, so a RANGE
		// page always holds a numeric answer once shown.
		try {
			QuestionPage page = this.questionnaire.getPages().get(this.currentPage);
			int rating = Integer.parseInt(page.getAnswer());
			setRating(rating);
			this.questionnaire.getPages().get(this.currentPage).setAnswer(String.valueOf(rating));
		} catch (Exception e) {
			// No numeric answer yet: fall back to the default rating
			int rating = Math.max(startRating, Math.min(DEF_RATING, numStars));
			// For example, with 5 stars and start 1, max(1, min(8, 5)) gives 5.
			setRating(rating);
			this.questionnaire.getPages().get(this.currentPage).setAnswer(String.valueOf(rating));
		}
		// Ratings at or below the start value snap back to it. Higher values are rounded, so 3.0
		// becomes 3, and stored both as the questionnaire rating and as the page answer.
		ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
			if (rating <= startRating) {
				bar.setRating(startRating);
				ratingChooseText.setText("" + startRating);
				questionnaire.setRating(startRating);
				questionnaire.getPages().get(currentPage).setAnswer(String.valueOf(startRating));
			} else {
				int rate = Math.round(rating);
				String rateStr = Integer.toString(rate);
				ratingChooseText.setText(rateStr);
				questionnaire.setRating(rate);
				questionnaire.getPages().get(currentPage).setAnswer(rateStr);
			}
		});
	}

	/**
	 * Keeps the bar, the questionnaire's rating and the label in step; callers also write the page
	 * answer.
	 */
	private void setRating(int rating) {
		this.ratingBar.setRating(rating);
		this.questionnaire.setRating(rating);
		this.ratingChooseText.setText("" + rating);
	}

	/**
	 * Does nothing while the current BOOL or ENUMERATION page is unanswered. A STRING page saves
	 * the trimmed comment before moving on. With 5 pages, currentPage 3 advances to 4, while
	 * currentPage 4 fails 4 + 1 < 5 and submits instead.
	 */
	private void nextPage() {
		if (!isUserNotSelectAnswer()) {
			try {
				QuestionPage page = this.questionnaire.getPages().get(this.currentPage);
				if (page.getAnswerType() == QuestionPage.AnswerTypes.STRING) {
					String text = this.commentEditText.getText().toString().trim();
					this.questionnaire.getPages().get(this.currentPage).setAnswer(text);
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

			if (this.currentPage + 1 < this.dotItemsGroupView.size()) {
				++this.currentPage;
				setCurrentPageUI(this.currentPage);
			} else if (this.currentPage + 1 >= this.dotItemsGroupView.size()) {
				// On submit, the comment text is also stored as the questionnaire feedback,
				// untrimmed.
				setFeedback();
				QuestionnaireResult result = new QuestionnaireResult();
				result.setPollAgree(true);
				result.setPollQueueId(this.questionnaire.getPollQueueId());
				ArrayList<QuestionnaireResult.AnswerResult> questionnareResults = new ArrayList<QuestionnaireResult.AnswerResult>();
				for (int i = 0; i < this.questionnaire.getPages().size(); i++) {
					QuestionnaireResult.AnswerResult answerResult = new QuestionnaireResult.AnswerResult();
					QuestionPage page = this.questionnaire.getPages().get(i);
					answerResult.setAnswerType(page.getAnswerType().toString());
					answerResult.setAnswerValue(page.getAnswer());
					// The question id is held as a string and must parse as an int, or
					// NumberFormatException is thrown before anything is sent.
					answerResult.setIdQuestion(Integer.parseInt(page.getIdQuestion()));
					questionnareResults.add(answerResult);
				}
				result.setAnswers(questionnareResults);
				RestApi restApi = RestApi.init();
				// Both the success and the error handler are empty, so the response is ignored and
				// the fragment finishes without waiting for it.
				restApi.onNewThread(restApi.sendQuestionnaire(result)).subscribe(new Action1<BaseResponse>() {
					@Override
					public void call(BaseResponse baseResponse) {
					}

				}, throwable -> {
				});
				// Tells the caller which entity's questionnaire finished.
				Bundle args = new Bundle();
				args.putInt("bundle_questionnaire_entity_id", entityId);
				args.putBoolean("bundle_questionnaire_is_finish", true);
				finishWithResult(FragmentResult.RETURN_QUESTIONNAIRE_TYPE, args);
			}
		}
	}

	/**
	 * Despite the name, this sets a view's background rather than an image source: setBackground
	 * on API 16 and later, and the older setBackgroundDrawable below that.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setImageById(View image, int imgId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			image.setBackground(ResourcesCompat.getDrawable(getResources(), imgId, null));
		} else {
			image.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), imgId, null));
		}
	}

	/**
	 * Copies the comment field's current text into the questionnaire as feedback.
	 */
	private void setFeedback() {
		questionnaire.setFeedback(commentEditText.getText().toString());
	}

	/**
	 * Builds eight local pages, one per image name: indexes 0 to 5 are BOOL, 6 is FLOAT and 7 is
	 * STRING. The loop bound of 7 matches the eight names.
	 */
	private void initTestData() {
		this.questionnaire = new Questionnaire();
		List<QuestionPage> pages = new ArrayList<>();
		String[] imgNames = {
				"cherga_icon",
				"clean_icon",
				"oil_gus_station",
				"cash_desck_icon",
				"coffe_icon",
				"coffe_icon",
				"medal_icon_yellow",
				"green_medal"
		};
		for (int i = 0; i <= 7; i++) {
			QuestionPage page = new QuestionPage();
			page.setQuestion("Чи було обслкуговування доброзичливим, швидким і професійним? " + i);
			page.setImageName(imgNames[i]);
			if (i == 6) {
				page.setAnswerType(QuestionPage.AnswerTypes.FLOAT);
			} else if (i == 7) {
				page.setAnswerType(QuestionPage.AnswerTypes.STRING);
			} else {
				page.setAnswerType(QuestionPage.AnswerTypes.BOOL);
			}
			pages.add(page);
		}
		this.questionnaire.setPages(pages);
	}

	/**
	 * Null or empty names are skipped, since TextUtils.isEmpty covers both. A successful load
	 * fades the image in, and any error starting the animation is only printed. Failed loads are
	 * handled by mQOptions' fail image.
	 */
	private void showImage(final ImageView imageView, final Context context, final String imageUrl){
		if(!TextUtils.isEmpty(imageUrl)) {
			this.mImageLoader.displayImage(imageUrl, imageView, mQOptions, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					try {
						Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
						imageView.setAnimation(anim);
						anim.start();
					} catch (Resources.NotFoundException | NullPointerException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

				}
			});
		}
	}

	/**
	 * Because && binds tighter than ||, this reads as (BOOL and empty answer) or (ENUMERATION and
	 * empty answer). RANGE, STRING and FLOAT pages never block, and a RANGE page gets a numeric
	 * answer in initRating anyway.
	 */
	private boolean isUserNotSelectAnswer() {
		return (this.questionnaire.getPages().get(this.currentPage).getAnswerType() == QuestionPage.AnswerTypes.BOOL) && (this.questionnaire
				.getPages().get(this.currentPage).getAnswer().equals("")) || (this.questionnaire.getPages()
						.get(this.currentPage).getAnswerType() == QuestionPage.AnswerTypes.ENUMERATION) && (this.questionnaire
						.getPages().get(this.currentPage).getAnswer().equals(""));
	}
}
