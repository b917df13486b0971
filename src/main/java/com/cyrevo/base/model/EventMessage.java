package com.cyrevo.base.model;

/**
 * A message handed to {@link com.cyrevo.base.BaseFragment#onEventMessage}.
 */
public class EventMessage {
}
