/*
 * Error hierarchy where each case carries an integer code plus info text, and the info text
 * becomes the RuntimeException message. Api is what netClient throws with the HTTP status. Status
 * subclasses name a failed operation and always have empty info. Because the class is sealed, when
 * expressions over it can be exhaustive.
 */
package com.zalvezo.network.core

sealed class NetException(val code: Int, val info: String) : RuntimeException(info) {
    class Network(code: Int, info: String) : NetException(code, info)
    class Api(code: Int, info: String) : NetException(code, info)
    class WebSocket(code: Int, info: String) : NetException(code, info)
    /**
     * Status passes empty info, so the message is empty and callers must rely on the subclass and
     * the code.
     */
    sealed class Status(code: Int) : NetException(code, "") {
        class TempRegister(code: Int) : Status(code)
        class Register(code: Int) : Status(code)
        class ResetPassword(code: Int) : Status(code)
        class Login(code: Int) : Status(code)
        /**
         * LoginSocial is the only Status case that carries extra data, a nullable string.
         */
        class LoginSocial(code: Int, val loginData: String?) : Status(code)
        class ActivateTempLogin(code: Int) : Status(code)
        class Logout(code: Int) : Status(code)
        class Token(code: Int) : Status(code)
        class GetUserProfile(code: Int) : Status(code)
        class Avatar(code: Int) : Status(code)
        class OnlineUsersList(code: Int) : Status(code)
        class SendPersonalChallenge(code: Int) : Status(code)
        class FindCommonChallenges(code: Int) : Status(code)
        class AcceptCommonChallenge(code: Int) : Status(code)
        class AcceptPersonalChallenge(code: Int) : Status(code)
        class DeclinePersonalChallenge(code: Int) : Status(code)
        class CancelPersonalChallenge(code: Int) : Status(code)
        class CancelSearchCommonChallenges(code: Int) : Status(code)
    }
}
