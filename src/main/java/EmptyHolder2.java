/**
 * Declares an empty class with no fields and no methods.
 */
class EmptyHolder2
{
}
