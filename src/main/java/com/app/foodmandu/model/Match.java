/*
 * Mutable holder for one game question, filled through its setters, since the class has only the
 * implicit no-argument constructor. Every field starts at Java's default (0, false or null) until
 * set, and nothing here checks that the two team ids differ or that the fields agree with each
 * other.
 */
package com.app.foodmandu.model;

/**
 * One question of the predict-and-win game: two options (teams) with their ids, titles and flag
 * images, and optionally a draw option.
 */
public class Match {
    private int matchId;
    private String question;
    /**
     * The two option ids are plain ints with no link to teamOne and teamTwo beyond their names, so
     * the caller keeps each id paired with its title and flag.
     */
    private int teamOneId;
    private int teamTwoId;
    private String teamOne;
    private String teamTwo;
    private String teamOneFlag;
    private String teamTwoFlag;
    /**
     * optionDrawId is not tied to this flag: when hasDrawOption is false it still holds whatever
     * was set, 0 by default.
     */
    private boolean hasDrawOption;
    private int optionDrawId;

    public int getMatchId() {
        return matchId;
    }

    public void setMatchId(int matchId) {
        this.matchId = matchId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getTeamOneId() {
        return teamOneId;
    }

    public void setTeamOneId(int teamOneId) {
        this.teamOneId = teamOneId;
    }

    public int getTeamTwoId() {
        return teamTwoId;
    }

    public void setTeamTwoId(int teamTwoId) {
        this.teamTwoId = teamTwoId;
    }

    public String getTeamOne() {
        return teamOne;
    }

    public void setTeamOne(String teamOne) {
        this.teamOne = teamOne;
    }

    public String getTeamTwo() {
        return teamTwo;
    }

    public void setTeamTwo(String teamTwo) {
        this.teamTwo = teamTwo;
    }

    public String getTeamOneFlag() {
        return teamOneFlag;
    }

    public void setTeamOneFlag(String teamOneFlag) {
        this.teamOneFlag = teamOneFlag;
    }

    public String getTeamTwoFlag() {
        return teamTwoFlag;
    }

    public void setTeamTwoFlag(String teamTwoFlag) {
        this.teamTwoFlag = teamTwoFlag;
    }

    public boolean isHasDrawOption() {
        return hasDrawOption;
    }

    public void setHasDrawOption(boolean hasDrawOption) {
        this.hasDrawOption = hasDrawOption;
    }

    public int getOptionDrawId() {
        return optionDrawId;
    }

    public void setOptionDrawId(int optionDrawId) {
        this.optionDrawId = optionDrawId;
    }
}
