/*
 * Walks an OcrPageCollection one page at a time; moveNext must succeed before getCurrent is valid.
 * The collection's own _list object, held in _current, marks "no current page", so getCurrent
 * throws before the first moveNext, after reset, and once moveNext has returned false. _index is
 * the next page to hand out, or -1 when none is left.
 */
package belvira.forms.ocr;

import belvira.InvalidOperationException;

class OcrPageCollectionEnumerator
{
   private OcrPageCollection _collection;
   private int _index;
   private Object _current;
   private OcrPage _currentT;

   public OcrPageCollectionEnumerator(OcrPageCollection collection)
   {
      collection.checkIfOk();
      _collection = collection;
      _current = _collection._list;
      // An empty collection starts at -1, so the first moveNext returns false.
      _index = _collection.size() > 0 ? 0 : -1;
   }

   private Object getCurrentObject()
   {
      if (_current == _collection._list)
      {
         if (_index == 0)
            throw new InvalidOperationException(null);
         else
            throw new InvalidOperationException(null);
      }

      return (_current);
   }
   
   public OcrPage getCurrent()
   {
      if (_current == _collection._list)
      {
         if (_index == 0)
            throw new InvalidOperationException(null);
         else
            throw new InvalidOperationException(null);
      }

      return _currentT;
   }   

   public boolean moveNext()
   {
      boolean ret;

      if (_index < 0)
      {
         _current = _collection._list;

         ret = false;
      }
      else
      {
         _current = _collection.get(_index);
         _currentT = _collection.get(_index);
         _index++;

         // With two pages, the second call hands out page 1 and _index reaches 2, which equals
         // size, so it becomes -1 and the third call returns false.
         if (_index == _collection.size())
            _index = -1;

         ret = true;
      }

      return (ret);
   }

   public void reset()
   {
      _index = (_collection.size() == 0) ? -1 : 0;
      _current = _collection._list;
   }   

   void dispose()
   {
   }
}
