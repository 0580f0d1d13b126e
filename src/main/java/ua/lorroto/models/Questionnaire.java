/*
 * Holds a filled-in questionnaire: its list of QuestionPage objects, whether the answers are
 * finished, a poll queue id, a template name, feedback text and a rating. It is a plain bean. The
 * flag starts false, the ints 0, and the list and strings null until set. setPages stores the
 * caller's list itself, so later changes to that list show through getPages.
 */
package ua.lorroto.models;

import java.util.List;

public class Questionnaire {
    private List<QuestionPage> pages;
    private boolean isAnswersFinished;
    private int pollQueueId;
    private String templateName;
    private String feedback;
    private int rating;

    public List<QuestionPage> getPages() {
        return pages;
    }

    public void setPages(List<QuestionPage> pages) {
        this.pages = pages;
    }

    public boolean isAnswersFinished() {
        return isAnswersFinished;
    }

    /**
     * The setter drops the "is" prefix, while the getter keeps it.
     */
    public void setAnswersFinished(boolean answersFinished) {
        isAnswersFinished = answersFinished;
    }

    public int getPollQueueId() {
        return pollQueueId;
    }

    public void setPollQueueId(int pollQueueId) {
        this.pollQueueId = pollQueueId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }
}
