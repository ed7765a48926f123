package model

/**
 * An event that the event mappers take in and hand on.
 */
interface Event
