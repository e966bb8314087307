package com.valdadex.doctor.adaptor;

/**
 * The questionnaires of a follow-up. SFInfoActivity only declares it: follow-ups carry no
 * questionnaires yet.
 */
public class SFQuestionnaireAdapter {
}
