/**
 * A class with no members beyond those inherited from Object.
 */
class EmptyHolder {
}
