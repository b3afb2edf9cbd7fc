// Stand-in for the Daum ad@m SDK's error type (net.daum.adam.publisher.impl.AdError). The code
// only names it as a listener parameter, and the stand-in AdView never fails, so it has no members.
package net.daum.adam.publisher.impl;

public final class AdError {

	private AdError() {
	}
}
