package ru.terrakok.cicerone;

/**
 * Stand-in for the Cicerone navigation library's Router (its ru.terrakok package is only in old,
 * unpublished releases). The app only passes it to its presenters and calls no method.
 */
public class Router {
}
