/*
 * Loads a questionnaire by id and opens it in a QuestionnaireFragment. It also sends a "poll
 * declined" result for a poll queue id. When a connection is available, getQuestionnaireRequest
 * shows a loading dialog and subscribes to the REST call. On success it turns the response into a
 * Questionnaire of QuestionPage objects, stores the poll queue id in a static field, and passes
 * the questionnaire to the fragment as Gson JSON. With no connection, a message dialog is shown
 * instead.
 */
package ua.lorroto.ui.questionnaire;

import android.os.Bundle;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.functions.Action1;
import ua.lorroto.R;
import ua.lorroto.models.QuestionPage;
import ua.lorroto.models.Questionnaire;
import ua.lorroto.network.rest.RestApi;
import ua.lorroto.network.rest.core.BaseResponse;
import ua.lorroto.network.rest.request.questionnaire.QuestionnairePoll;
import ua.lorroto.network.rest.request.questionnaire.QuestionnaireResult;
import ua.lorroto.network.rest.response.QuestionnaireResponse;
import ua.lorroto.network.rest.utils.NetworkConnectionChecker;
import ua.lorroto.ui.WogApp;
import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.ui.dialog.DialogLauncher;
import ua.lorroto.ui.dialog.MessageDialog;
import ua.lorroto.ui.view.CustomToast;

public class QuestionnaireHelper {

    /**
     * Static state shared across the app, overwritten on each successful load, so it holds the id
     * of the most recently loaded questionnaire.
     */
    public static int pollQueueId;

    public static void getQuestionnaireRequest(MainActivity activity, int id) {
        NetworkConnectionChecker connectionChecker = WogApp.get().getConnectionChecker();

        if (connectionChecker.isConnectedNow()) {
            activity.showLoadingDialog("wait");
            RestApi restApi = RestApi.init();
            restApi.onNewThread(restApi.getQuestionnaire(String.valueOf(id))).subscribe(new Action1<QuestionnaireResponse>() {
                @Override
                public void call(QuestionnaireResponse questionnaireResponse) {
                    activity.hideLoadingDialog();
                    // A null response hides the loading dialog and shows nothing else.
                    if (questionnaireResponse != null) {
                        if (questionnaireResponse.isStatusOk()) {
                            Questionnaire questionnaire = parseResponse(questionnaireResponse);
                            pollQueueId = questionnaire.getPollQueueId();
                            Bundle bundle = new Bundle();
                            // The fragment receives the questionnaire as JSON text in its bundle,
                            // together with the entity id that was requested.
                            bundle.putString("bundle_questionnaire_data", new Gson().toJson(questionnaire));
                            bundle.putInt("bundle_questionnaire_entity_id", id);
                            activity.displayFragment(new QuestionnaireFragment(), bundle);
                        } else {
                            CustomToast.showTextToast(WogApp.get(), questionnaireResponse.getErrorMessage());
                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // Errors with no message hide the dialog without showing a toast.
                    if (throwable.getMessage() != null) {
                        CustomToast.showTextToast(WogApp.get(), throwable.getMessage());
                    }
                    activity.hideLoadingDialog();
                }
            });
        } else {
            String message = activity.getString(R.string.use_offer_internet_error);
            DialogLauncher.show(activity, MessageDialog.newInstance(message), MessageDialog.TAG);
        }
    }

    /**
     * Builds one page per question, in the order received, and copies the poll queue id from the
     * response.
     */
    private static Questionnaire parseResponse(QuestionnaireResponse questionnaireResponse) {
        Questionnaire questionnaire = new Questionnaire();
        questionnaire.setPollQueueId(questionnaireResponse.data.getPollQueueId());
        List<QuestionPage> pages = new ArrayList<>();
        for (int i = 0; i < questionnaireResponse.data.getQuestions().size(); i++) {
            QuestionnairePoll questionnairePoll = (QuestionnairePoll) questionnaireResponse.data.getQuestions().get(i);
            QuestionPage.AnswerTypes currentAnswerType;
            // Any answer type that contains "range" counts as a range, whatever else the text
            // says.
            if (questionnairePoll.getAnswerType().contains("range")) {
                currentAnswerType = QuestionPage.AnswerTypes.RANGE;
            } else {
                currentAnswerType = QuestionPage.AnswerTypes.fromString(questionnairePoll.getAnswerType());
            }
            QuestionPage questionPage = new QuestionPage(Integer
                    .toString(questionnairePoll.getIdQuestion()), questionnairePoll.getQuestionDescription(),
                    questionnairePoll.getImageUrl(), currentAnswerType, questionnairePoll.getAnswers());
            if (currentAnswerType == QuestionPage.AnswerTypes.RANGE) {
                // answer type has the form "range <start>,<end>"
                List<String> aTypes = Arrays.asList(questionnairePoll.getAnswerType().split(" "));
                List<String> aTypes2 = Arrays.asList(aTypes.get(1).split(","));
                // For "range 1,10", the token after the first space is split on the comma, giving
                // a start of 1 and an end of 10; a missing token or a non-numeric bound throws.
                questionPage.setStartRange(Integer.parseInt(aTypes2.get(0)));
                questionPage.setEndRange(Integer.parseInt(aTypes2.get(1)));
            }
            pages.add(questionPage);
        }
        questionnaire.setPages(pages);
        return questionnaire;
    }

    /**
     * Sends pollAgree=false for the given poll queue id without checking connectivity, and both
     * success and error are ignored, so the caller never learns the outcome.
     */
    public static void sendQuestionnaireFalse(int id) {
        QuestionnaireResult req = new QuestionnaireResult();
        req.setPollAgree(false);
        req.setPollQueueId(id);
        RestApi restApi = RestApi.init();
        restApi.onNewThread(restApi.sendQuestionnaire(req)).subscribe(new Action1<BaseResponse>() {
            @Override
            public void call(BaseResponse baseResponse) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
    }
}
