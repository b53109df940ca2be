/*
 * List of recognized characters for one zone. Every List operation is passed to an internal
 * ArrayList, and the list is tagged with the zone index given at construction. getWords groups the
 * characters into words by looking for the end-of-word position flag. extractMicrData passes the
 * whole list to MicrDataExtractor. A nested enumerator offers a moveNext and getCurrent cursor
 * over the same list next to the standard Iterator methods.
 */
package belvira.forms.ocr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import belvira.LeadRect;

public class OcrZoneCharacters implements List<OcrCharacter>{

    private ArrayList<OcrCharacter> _list;
    /**
     * Fixed at construction; there is no setter.
     */
    private int _zoneIndex;


    @Override
    public boolean add(OcrCharacter character) {
        return _list.add(character);
    }


    @Override
    public void add(int location, OcrCharacter character) {
        _list.add(location, character);

    }

    @Override
    public boolean addAll(
            Collection<? extends OcrCharacter> collection) {
        return _list.addAll(collection);
    }

    @Override
    public boolean addAll(int location,
            Collection<? extends OcrCharacter> collection) {
        return _list.addAll(location, collection);
    }

    @Override
    public void clear() {
        _list.clear();
    }

    @Override
    public boolean contains(Object character) {
        return _list.contains(character);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return _list.containsAll(collection);
    }

    @Override
    public OcrCharacter get(int location) {
        return _list.get(location);
    }

    @Override
    public int indexOf(Object character) {
        return _list.indexOf(character);
    }

    @Override
    public boolean isEmpty() {
        return _list.isEmpty();
    }

    @Override
    public Iterator<OcrCharacter> iterator() {
        // Hands out the ArrayList's own iterator, which is fail-fast if the list is changed
        // structurally during iteration.
        return _list.iterator();
    }

    @Override
    public int lastIndexOf(Object character) {
        return _list.lastIndexOf(character);
    }

    @Override
    public ListIterator<OcrCharacter> listIterator() {
        return _list.listIterator();
    }

    @Override
    public ListIterator<OcrCharacter> listIterator(int location) {
        return _list.listIterator(location);
    }

    @Override
    public OcrCharacter remove(int location) {
        return _list.remove(location);
    }

    @Override
    public boolean remove(Object character) {
        return _list.remove(character);
    }

    @Override
    public boolean removeAll(Collection<?> collection) {

        // A null collection is treated as nothing to remove, so no exception is thrown.
        if (collection == null) {
            return true;
        }

        _list.removeAll(collection);

        return true;
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        return _list.retainAll(collection);
    }

    @Override
    public OcrCharacter set(int location, OcrCharacter character) {
        return _list.set(location, character);
    }

    @Override
    public int size() {
        return _list.size();
    }

    @Override
    public List<OcrCharacter> subList(int start, int end) {
        // The sublist is a view on the internal list, so changes made through it alter this
        // collection.
        return _list.subList(start, end);
    }

    @Override
    public Object[] toArray() {
        return _list.toArray();
    }

    @Override
    public <T> T[] toArray(T[] array) {
        return _list.toArray(array);
    }

    public int getZoneIndex() {
        return _zoneIndex;
    }


    /**
     * Splits the characters into words in list order. Each word runs from the current character
     * through the first one whose position has the END_OF_WORD bit set, or else to the end of the
     * list. For A, B(end), C the result is "AB" with indexes 0 to 1 and "C" with 2 to 2. An empty
     * list gives an empty result.
     */
    public List<OcrWord> getWords() {
        int characterIndex = 0;
        int charactersCount = _list.size();
        ArrayList<OcrWord> words = new ArrayList<OcrWord>();

        while (characterIndex < charactersCount) {
            // An empty rectangle marks that no character has been taken yet, so the first
            // character's bounds are used as they are and later ones are unioned in.
            LeadRect wordRect = new LeadRect(0, 0, 0, 0);
            boolean more = true;
            int beginCharacterIndex = characterIndex;

            while (more && characterIndex < charactersCount) {
                OcrCharacter character = _list.get(characterIndex);
                // Cloned because wordRect becomes this very object for the first character; union
                // would otherwise alter that character's own bounds.
                LeadRect characterRect = character.getBounds().clone();

                // A character with empty bounds also leaves wordRect empty, so the next
                // character's bounds simply replace it.
                if (wordRect.isEmpty()) {
                    wordRect = characterRect;
                } else {
                    wordRect.union(characterRect);
                }

                // Position is treated as a bit set. Masking lets END_OF_WORD end the word even
                // when other flags are set in the same value.
                more = characterIndex < charactersCount && (character.getPosition() & OcrCharacterPosition.END_OF_WORD.getValue()) != OcrCharacterPosition.END_OF_WORD.getValue();

                // Incremented after the test, so the end-of-word character belongs to the word it
                // closes.
                characterIndex++;
            }

            StringBuilder sb = new StringBuilder();

            for (int i = beginCharacterIndex; i < characterIndex; i++) {
                sb.append(_list.get(i).getCode());
            }

            OcrWord word = new OcrWord();
            word.setValue(sb.toString());
            word.setBounds(wordRect);
            word.setFirstCharacterIndex(beginCharacterIndex);
            // characterIndex is now one past the last grouped character, so subtracting 1 gives
            // the inclusive last index.
            word.setLastCharacterIndex(characterIndex - 1);

            words.add(word);
        }

        return words;
    }

    private OcrZoneCharacters() {

    }
    /**
     * Only this constructor creates the backing list.
     */
    OcrZoneCharacters(int zoneIndex) {
        _list = new ArrayList<OcrCharacter>();
        _zoneIndex = zoneIndex;
    }
    
    /**
     * The result is whatever MicrDataExtractor derives from this zone's characters; nothing is
     * cached here.
     */
    public OcrMicrData extractMicrData() {
        return MicrDataExtractor.extractMicrInfo(this);
    }
    
    /**
     * Cursor over the collection. _index is the next position to read, or -1 once the end is
     * passed or when the list is empty. A _current equal to the backing list itself means no
     * element is current.
     */
    private static class OcrZoneCharactersEnumerator
    implements Iterator<OcrCharacter> {
        private OcrZoneCharacters _collection;
        private int _index;
        private Object _current;
        private OcrCharacter _currentT = new OcrCharacter();
 

        public OcrZoneCharactersEnumerator(OcrZoneCharacters collection) {
            this._collection = collection;
            _current = this._collection._list;
            // An empty collection starts out already exhausted.
            _index = this._collection.size() > 0 ? 0 : -1;
        }

        private Object getCurrentObject() {
            if (_current == this._collection._list) {
                if (_index == 0) {
                    throw new UnsupportedOperationException();
                }

                throw new UnsupportedOperationException();
            }

            return _current;
        }

        /**
         * Throws until moveNext has loaded an element, and again after moveNext has returned
         * false.
         */
        public OcrCharacter getCurrent() {
            if (_current == this._collection._list) {
                if (_index == 0) {
                    throw new UnsupportedOperationException();
                }
                throw new UnsupportedOperationException();
            }

            return _currentT;
        }

        /**
         * Loads the element at _index into both current fields and advances. After the last
         * element _index drops to -1, so the next call returns false and resets the current
         * element to the list marker. For three characters the calls return true, true, true, then
         * false.
         */
        public boolean moveNext() {
            boolean ret;

            if (_index < 0)/*currently outside the loop*/ {
                _current = this._collection._list;
                ret = false;
            } else {
                _current = this._collection.get(_index);
                _currentT = this._collection.get(_index);
                _index++;

                if (_index == this._collection.size())/*at the end*/ {
                    _index = -1;
                }

                ret = true;
            }

            return ret;
        }

        /**
         * Moves back to the first element, or to the exhausted state when the list is empty, and
         * clears the current element.
         */
        public void reset() {
            this._index = this._collection.size() == 0 ? -1 : 0;
            _current = this._collection._list;
        }

        void dispose() {

        }


        @Override
        public boolean hasNext() {
            // -1 marks an exhausted or empty enumeration
            return this._index >= 0 && this._index < this._collection.size();
        }


        /**
         * Steps exactly like moveNext but returns the loaded element, or null once the cursor is
         * exhausted.
         */
        @Override
        public OcrCharacter next() {
            boolean ret;

            if (_index < 0)/*currently outside the loop*/ {
                _current = this._collection._list;
                ret = false;
            } else {
                _current = this._collection.get(_index);
                _currentT = this._collection.get(_index);
                _index++;

                if (_index == this._collection.size())/*at the end*/ {
                    _index = -1;
                }

                ret = true;
            }

            if (ret) {
                return _currentT;
            }

            return null;
        }

        /**
         * Removes the most recently returned element by equality. Before any element is returned,
         * _current is the backing list, which matches no character, so nothing is removed.
         */
        @Override
        public void remove() {
            if (_current != null) {
                this._collection.remove(_current);
            }
        }
    }
	
}
