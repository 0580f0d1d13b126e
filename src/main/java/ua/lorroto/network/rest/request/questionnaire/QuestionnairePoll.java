/*
 * Holds one poll question as Gson reads it: its id, text, answer type, optional image URL and the
 * list of possible answers. Each answer is an AnswerPoll with an id and a description. The outer
 * class and its nested answer class share the JSON key constants.
 */
package ua.lorroto.network.rest.request.questionnaire;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class QuestionnairePoll {

    /**
     * The key "IDQuestion" here differs in case from "IdQuestion" in QuestionnaireResult, so the
     * two classes cannot share this constant.
     */
    private static final String ID_QUESTION_JSON_KEY = "IDQuestion";
    private static final String QUESTION_DESCRIPTION_JSON_KEY = "QuestionDescription";
    private static final String ANSWER_TYPE_JSON_KEY = "AnswerType";
    private static final String IMAGE_URL_JSON_KEY = "ImageUrl";
    private static final String ANSWERS_JSON_KEY = "Answers";

    private static final String POLL_QUESTION_ANSWER_ID_JSON_KEY = "PollQuestionAnswerId";
    private static final String VALUE_DESCRIPTION_JSON_KEY = "ValueDescription";

    public static final double EMPTY_VALUE = -1;

    @SerializedName(ID_QUESTION_JSON_KEY)
    private int idQuestion;

    @SerializedName(QUESTION_DESCRIPTION_JSON_KEY)
    private String questionDescription;

    @SerializedName(ANSWER_TYPE_JSON_KEY)
    private String answerType;

    @SerializedName(IMAGE_URL_JSON_KEY)
    private String imageUrl;

    /**
     * Null when the JSON omits Answers, since Gson leaves unmapped fields at their defaults.
     */
    @SerializedName(ANSWERS_JSON_KEY)
    private ArrayList<AnswerPoll> answers;

    public int getIdQuestion() {
        return idQuestion;
    }

    public String getQuestionDescription() {
        return questionDescription;
    }

    public String getAnswerType() {
        return answerType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ArrayList<AnswerPoll> getAnswers() {
        return answers;
    }

    /**
     * Static nested, so Gson can build it without an outer instance; it reads the outer class's
     * private key constants.
     */
    public static class AnswerPoll {

        @SerializedName(POLL_QUESTION_ANSWER_ID_JSON_KEY)
        private int pollQuestionAnswerId;

        @SerializedName(VALUE_DESCRIPTION_JSON_KEY)
        private String valueDescription;

        public int getPollQuestionAnswerId() {
            return pollQuestionAnswerId;
        }

        public String getValueDescription() {
            return valueDescription;
        }
    }
}
