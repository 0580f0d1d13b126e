/*
 * Reads a questionnaire reply whose "Data" object holds a list of QuestionnairePoll questions, a
 * template name and a poll queue id. The JSON keys sit in compile-time constants so the
 * SerializedName annotations inside the static nested QuestionnaireData can use them. The data
 * field is public and may be null when the reply has no "Data". pollQueueId defaults to 0 when its
 * key is absent, so a real id of 0 cannot be told apart from a missing one.
 */
package ua.lorroto.network.rest.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ua.lorroto.network.rest.core.BaseResponse;
import ua.lorroto.network.rest.request.questionnaire.QuestionnairePoll;

public class QuestionnaireResponse extends BaseResponse {

    private static final String QUESTIONS_JSON_KEY = "Questions";
    private static final String TEMPLATE_NAME_JSON_KEY = "TemplateName";
    private static final String POLL_QUEUE_ID_JSON_KEY = "PollQueueId";

    @SerializedName("Data")
    public QuestionnaireData data;

    public static class QuestionnaireData {
        @SerializedName(QUESTIONS_JSON_KEY)
        private ArrayList<QuestionnairePoll> questions;

        @SerializedName(TEMPLATE_NAME_JSON_KEY)
        private String templateName;

        @SerializedName(POLL_QUEUE_ID_JSON_KEY)
        private int pollQueueId;

        public int getPollQueueId() {
            return pollQueueId;
        }

        public String getTemplateName() {
            return templateName;
        }

        public ArrayList<QuestionnairePoll> getQuestions() {
            return questions;
        }
    }
}
