/*
 * Declares an empty interface that adds no methods to any implementer.
 */
package com.quadanex.cleanrobot.atha2.iview;

public interface BaseView {
}
