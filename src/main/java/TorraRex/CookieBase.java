package TorraRex;

/** The base of the cookie values: a cookie is copied by clone(). */
class CookieBase implements Cloneable {
}
