/*
 * Collects a user's answers to a poll: the poll queue id, whether the user agreed to take the
 * poll, and one AnswerResult per answered question. Each AnswerResult carries the question id,
 * answer type and answer value as text. Unlike QuestionnairePoll it has setters, so it can be
 * filled field by field, and the SerializedName keys declared at the top decide its JSON names.
 */
package ua.lorroto.network.rest.request.questionnaire;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class QuestionnaireResult {

    private static final String POLL_QUEUE_ID_JSON_KEY = "PollQueueId";
    private static final String POLL_AGREE_JSON_KEY = "PollAgree";
    private static final String ANSWERS_JSON_KEY = "Answers";

    /**
     * Question ids use "IdQuestion" here but "IDQuestion" in QuestionnairePoll, so the casing must
     * match each side's JSON separately.
     */
    private static final String ID_QUESTION_JSON_KEY = "IdQuestion";
    private static final String ANSWER_TYPE_JSON_KEY = "AnswerType";
    private static final String ANSWER_VALUE_JSON_KEY = "AnswerValue";

    @SerializedName(POLL_QUEUE_ID_JSON_KEY)
    private int pollQueueId;

    @SerializedName(POLL_AGREE_JSON_KEY)
    private boolean pollAgree;

    /**
     * Stays null until setAnswers is called; the list passed in is stored as is, so later changes
     * to it show up here.
     */
    @SerializedName(ANSWERS_JSON_KEY)
    private ArrayList<AnswerResult> answers;

    public int getPollQueueId() {
        return pollQueueId;
    }

    public void setPollQueueId(int pollQueueId) {
        this.pollQueueId = pollQueueId;
    }

    public boolean isPollAgree() {
        return pollAgree;
    }

    public void setPollAgree(boolean pollAgree) {
        this.pollAgree = pollAgree;
    }

    public ArrayList<AnswerResult> getAnswers() {
        return answers;
    }

    public void setAnswers(ArrayList<AnswerResult> answers) {
        this.answers = answers;
    }

    public static class AnswerResult {

        @SerializedName(ID_QUESTION_JSON_KEY)
        private int idQuestion;

        @SerializedName(ANSWER_TYPE_JSON_KEY)
        private String answerType;

        /**
         * Answer values are kept as strings whatever the answer type.
         */
        @SerializedName(ANSWER_VALUE_JSON_KEY)
        private String answerValue;

        public int getIdQuestion() {
            return idQuestion;
        }

        public void setIdQuestion(int idQuestion) {
            this.idQuestion = idQuestion;
        }

        public String getAnswerType() {
            return answerType;
        }

        public void setAnswerType(String answerType) {
            this.answerType = answerType;
        }

        public String getAnswerValue() {
            return answerValue;
        }

        public void setAnswerValue(String answerValue) {
            this.answerValue = answerValue;
        }
    }
}
