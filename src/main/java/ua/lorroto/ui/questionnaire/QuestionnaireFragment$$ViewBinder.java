/*
 * Binds each view field of a QuestionnaireFragment to its layout view by resource id, and clears
 * those fields again. bind looks up each view in the source with the finder's findRequiredView,
 * then casts it to the field's declared type with castView. The quoted field description is passed
 * along so a missing view or a wrong type fails with a message naming the field. unbind sets the
 * same 23 fields to null. The fields are protected, so this class can assign them directly because
 * it sits in the same package.
 */
package ua.lorroto.ui.questionnaire;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import ua.lorroto.R;
import ua.lorroto.ui.view.font.CustomFontTextView;

/**
 * The type parameter accepts QuestionnaireFragment or any subclass, so one binder serves them all.
 */
public class QuestionnaireFragment$$ViewBinder<T extends QuestionnaireFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs once per inflated view. Every lookup is "required", so each id must exist in the source;
   * if one is missing, ButterKnife throws instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This field is declared as a plain View, so a direct cast is enough here and castView's type
    // check is not needed.
    view = finder.findRequiredView(source, R.id.end_line_green, "field 'endLineGreenView'");
    target.endLineGreenView = (View) view;
    // castView checks the found view against the field's type, for example ImageView here, and
    // fails when the layout uses a different widget class.
    view = finder.findRequiredView(source, R.id.question_img, "field 'questionImageView'");
    target.questionImageView = finder.castView(view, R.id.question_img, "field 'questionImageView'");
    view = finder.findRequiredView(source, R.id.question_txt, "field 'questionTextView'");
    target.questionTextView = finder.castView(view, R.id.question_txt, "field 'questionTextView'");
    view = finder.findRequiredView(source, R.id.previous_btn_q, "field 'previousBtn'");
    target.previousBtn = finder.castView(view, R.id.previous_btn_q, "field 'previousBtn'");
    view = finder.findRequiredView(source, R.id.next_btn_q, "field 'nextBtn'");
    target.nextBtn = finder.castView(view, R.id.next_btn_q, "field 'nextBtn'");
    view = finder.findRequiredView(source, R.id.previous_img_q, "field 'previousImg'");
    target.previousImg = finder.castView(view, R.id.previous_img_q, "field 'previousImg'");
    view = finder.findRequiredView(source, R.id.next_img_q, "field 'nextImg'");
    target.nextImg = finder.castView(view, R.id.next_img_q, "field 'nextImg'");
    view = finder.findRequiredView(source, R.id.questions_body_ui_layout, "field 'questionsBodyLayout'");
    target.questionsBodyLayout = finder.castView(view, R.id.questions_body_ui_layout, "field 'questionsBodyLayout'");
    view = finder.findRequiredView(source, R.id.comment_page_layout, "field 'commentPageLayout'");
    target.commentPageLayout = finder.castView(view, R.id.comment_page_layout, "field 'commentPageLayout'");
    view = finder.findRequiredView(source, R.id.yes_no_btn_layout, "field 'yesNoBtnLayout'");
    target.yesNoBtnLayout = finder.castView(view, R.id.yes_no_btn_layout, "field 'yesNoBtnLayout'");
    view = finder.findRequiredView(source, R.id.enumeration_btn_layout, "field 'enumLayout'");
    target.enumLayout = finder.castView(view, R.id.enumeration_btn_layout, "field 'enumLayout'");
    view = finder.findRequiredView(source, R.id.questionnaire_rating_bar, "field 'ratingBar'");
    target.ratingBar = finder.castView(view, R.id.questionnaire_rating_bar, "field 'ratingBar'");
    view = finder.findRequiredView(source, R.id.questionnaire_rating_layout, "field 'ratingLayout'");
    target.ratingLayout = finder.castView(view, R.id.questionnaire_rating_layout, "field 'ratingLayout'");
    view = finder.findRequiredView(source, R.id.rating_choose_text, "field 'ratingChooseText'");
    target.ratingChooseText = finder.castView(view, R.id.rating_choose_text, "field 'ratingChooseText'");
    view = finder.findRequiredView(source, R.id.rating_choose_comment_text, "field 'ratingChooseCommentText'");
    target.ratingChooseCommentText = finder.castView(view, R.id.rating_choose_comment_text, "field 'ratingChooseCommentText'");
    view = finder.findRequiredView(source, R.id.question_comment_txt, "field 'questionCommentText'");
    target.questionCommentText = finder.castView(view, R.id.question_comment_txt, "field 'questionCommentText'");
    // The comment input and the three choice buttons bound below are the views the fragment reads
    // answers from and redraws on each page change.
    view = finder.findRequiredView(source, R.id.comment_edit_text, "field 'commentEditText'");
    target.commentEditText = finder.castView(view, R.id.comment_edit_text, "field 'commentEditText'");
    view = finder.findRequiredView(source, R.id.question_yes_btn, "field 'questionYesBtn'");
    target.questionYesBtn = finder.castView(view, R.id.question_yes_btn, "field 'questionYesBtn'");
    view = finder.findRequiredView(source, R.id.question_no_btn, "field 'questionNoBtn'");
    target.questionNoBtn = finder.castView(view, R.id.question_no_btn, "field 'questionNoBtn'");
    view = finder.findRequiredView(source, R.id.ok_end_questionnaire_text, "field 'okEndQuestionnaireText'");
    target.okEndQuestionnaireText = finder.castView(view, R.id.ok_end_questionnaire_text, "field 'okEndQuestionnaireText'");
    view = finder.findRequiredView(source, R.id.first_btn, "field 'firstBtn'");
    target.firstBtn = finder.castView(view, R.id.first_btn, "field 'firstBtn'");
    view = finder.findRequiredView(source, R.id.second_btn, "field 'secondBtn'");
    target.secondBtn = finder.castView(view, R.id.second_btn, "field 'secondBtn'");
    view = finder.findRequiredView(source, R.id.third_btn, "field 'thirdBtn'");
    target.thirdBtn = finder.castView(view, R.id.third_btn, "field 'thirdBtn'");
  }

  /**
   * Clears exactly the fields that bind assigned, in the same order, so the fragment keeps no view
   * references once its view is gone; any field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.endLineGreenView = null;
    target.questionImageView = null;
    target.questionTextView = null;
    target.previousBtn = null;
    target.nextBtn = null;
    target.previousImg = null;
    target.nextImg = null;
    target.questionsBodyLayout = null;
    target.commentPageLayout = null;
    target.yesNoBtnLayout = null;
    target.enumLayout = null;
    target.ratingBar = null;
    target.ratingLayout = null;
    target.ratingChooseText = null;
    target.ratingChooseCommentText = null;
    target.questionCommentText = null;
    target.commentEditText = null;
    target.questionYesBtn = null;
    target.questionNoBtn = null;
    target.okEndQuestionnaireText = null;
    target.firstBtn = null;
    target.secondBtn = null;
    target.thirdBtn = null;
  }
}
