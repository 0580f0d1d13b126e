/*
 * One page of a questionnaire: a question id, text, an image name, an answer type, and either
 * answer options or a given answer. The first constructor takes the option list and leaves answer
 * null. The second takes an answer and leaves the option list null. startRange and endRange are
 * set only through setters and stay 0 otherwise. AnswerTypes maps each type to its wire name, such
 * as DATE to "DateTime".
 */
package ua.lorroto.models;

import java.util.List;

import ua.lorroto.network.rest.request.questionnaire.QuestionnairePoll;

public class QuestionPage {
    private String idQuestion;
    private String question;
    private String imageName;
    private String answer;
    private AnswerTypes answerType;
    private int startRange;
    private int endRange;
    private List<QuestionnairePoll.AnswerPoll> answerPolls;

    public QuestionPage(String idQuestion, String question, String imageName,
                        AnswerTypes answerTypes, List<QuestionnairePoll.AnswerPoll> answerPolls) {
        this.idQuestion = idQuestion;
        this.question = question;
        this.imageName = imageName;
        this.answerType = answerTypes;
        this.answerPolls = answerPolls;
    }

    public QuestionPage(String idQuestion, String question, String imageName,
                        String answer, AnswerTypes answerTypes) {
        this.idQuestion = idQuestion;
        this.question = question;
        this.imageName = imageName;
        this.answer = answer;
        this.answerType = answerTypes;
    }

    public QuestionPage() {
    }

    /**
     * The first call replaces a null answer with "" and stores it, so this getter never returns
     * null. A later setAnswer(null) brings the null back until the next call.
     */
    public String getAnswer() {
        if (answer == null) {
            answer = "";
        }
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getIdQuestion() {
        return idQuestion;
    }

    public void setIdQuestion(String idQuestion) {
        this.idQuestion = idQuestion;
    }

    public AnswerTypes getAnswerType() {
        return answerType;
    }

    public void setAnswerType(AnswerTypes answerType) {
        this.answerType = answerType;
    }

    public int getStartRange() {
        return startRange;
    }

    public void setStartRange(int startRange) {
        this.startRange = startRange;
    }

    public int getEndRange() {
        return endRange;
    }

    public void setEndRange(int endRange) {
        this.endRange = endRange;
    }

    public List<QuestionnairePoll.AnswerPoll> getAnswerPolls() {
        return answerPolls;
    }

    public void setAnswerPolls(List<QuestionnairePoll.AnswerPoll> answerPolls) {
        this.answerPolls = answerPolls;
    }

    public enum AnswerTypes {

        STRING("string"),
        BOOL("boolean"),
        FLOAT("float"),
        ENUMERATION("enumeration"),
        DATE("DateTime"),
        RANGE("range");

        /**
         * The wire name. toString returns it, while name() still returns the constant's Java name.
         */
        private final String name;

        private AnswerTypes(String string) {
            this.name = string;
        }

        /**
         * Case-sensitive and false for null. For example, DATE.equalsName("datetime") is false.
         */
        public boolean equalsName(String otherName) {
            return otherName == null ? false : name.equals(otherName);
        }

        public String toString() {
            return this.name;
        }

        /**
         * Case-insensitive, unlike equalsName. fromString("datetime") returns DATE. It returns
         * null for null text or an unknown name, so callers must handle null.
         */
        public static AnswerTypes fromString(String text) {
            if (text != null) {
                for (AnswerTypes response : AnswerTypes.values()) {
                    if (text.equalsIgnoreCase(response.name)) {
                        return response;
                    }
                }
            }
            return null;
        }
    }
}
