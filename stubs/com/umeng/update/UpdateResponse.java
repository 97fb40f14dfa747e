/** Stand-in for the Umeng update info: carries nothing. */
package com.umeng.update;

public class UpdateResponse {
}
