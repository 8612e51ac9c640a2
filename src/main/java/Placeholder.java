/**
 * Empty class with no fields or methods; nothing in it runs.
 */
class Placeholder {
}
