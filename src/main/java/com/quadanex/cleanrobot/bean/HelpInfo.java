package com.quadanex.cleanrobot.bean;

/**
 * One question of the help pages and its answer.
 */
public class HelpInfo {
    /**
     * Both fields stay null until they are set; neither setter checks its value.
     */
    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
