/*
 * Defines the integer action types that NotificationHelper switches on.
 */
package ua.lorroto.push;

public class PushAction
{
    public static final int INFO = 0;

    public static final int OFFER = 3;

    public static final int QUESTIONNAIRE = 14;
}
